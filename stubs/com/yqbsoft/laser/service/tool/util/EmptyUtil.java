// Stand-in for the framework's EmptyUtil, with the one member that is called.
package com.yqbsoft.laser.service.tool.util;

import java.util.Collection;

public class EmptyUtil {
    public static boolean isEmpty(Object obj) {
        return null == obj || "".equals(obj) || (obj instanceof Collection && ((Collection<?>) obj).isEmpty());
    }
}
