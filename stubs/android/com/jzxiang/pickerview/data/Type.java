// Stand-in for jzxiang TimePickerDialog's data.Type (not served).
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
