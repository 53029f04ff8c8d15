/*
 * Wraps the chosen projects in a single data list; an unset list stays null rather than empty.
 */
package com.norlafen.logistical.request.bean;

import com.norlafen.logistical.response.ProjectEntity;

import java.util.ArrayList;

/**
 * 保存条码项目的参数，由 SaveProjectRequest 以 paramJson 发送
 */
public class SaveProjectBean {

    private ArrayList<ProjectEntity> data;

    public void setData(ArrayList<ProjectEntity> data) {
        this.data = data;
    }
}
