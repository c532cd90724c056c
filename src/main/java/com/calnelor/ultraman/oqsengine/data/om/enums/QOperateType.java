/*
 * Enumerates the kinds of data operation (single delete, modify or create, import, batch delete or
 * modify, batch modify all), each with a display description.
 */
package com.calnelor.ultraman.oqsengine.data.om.enums;

public enum QOperateType {
    SINGLE_DELETE("单个删除"),
    SINGLE_MODIFY("单个修改"),
    SINGLE_CREATE("单个创建"),
    IMPORT("导入"),
    BATCH_DELETE("批量删除"),
    BATCH_MODIFY("批量修改"),
    BATCH_MODIFY_ALL("批量修改全部");

    private String desc;

    QOperateType(String desc){
        this.desc = desc;
    }

    public String desc(){
        return desc;
    }

}
