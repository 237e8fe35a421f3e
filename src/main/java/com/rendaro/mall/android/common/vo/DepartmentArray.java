/*
 * Wraps a list of Department records under the public field Table, reachable directly or through
 * the getter and setter.
 */
package com.rendaro.mall.android.common.vo;

import java.util.List;

public class DepartmentArray {
    public List<Department> Table;

    public List<Department> getTable() {
        return Table;
    }

    public void setTable(List<Department> table) {
        Table = table;
    }
}
