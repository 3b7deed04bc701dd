// Stand-in for the framework's SupQueryResult: one page of a query, its rows and the count of all matches.
package com.yqbsoft.laser.service.suppercore.transformer;

import java.util.List;

import lombok.Data;

@Data
public class SupQueryResult<T> {
    private List<T> list;
    private long total;
}
