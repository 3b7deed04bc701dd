// Stand-in for the framework's StringUtils, with the one member that is called; it takes any object.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {
    public static boolean isBlank(Object obj) {
        return null == obj || obj.toString().trim().isEmpty();
    }
}
