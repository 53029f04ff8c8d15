/*
 * Serializable item with a name, a code and a selected flag, which a list can toggle with
 * setSelect. The static createProjects does not return ProjectBean instances. It builds two
 * ProjectEntity samples, each with a name, an English code and a selected value of 0, and returns
 * a new list on every call, so callers may change it freely.
 */
package com.norlafen.logistical.bean;

import com.norlafen.logistical.response.ProjectEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectBean implements Serializable {
    private String name;
    private boolean isSelect;
    private String code;

    public ProjectBean() {

    }

    /**
     * The arguments are name, code, then the flag, which is not the order the fields are declared
     * in.
     */
    public ProjectBean(String name, String code, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static List<ProjectEntity> createProjects() {
        List<ProjectEntity> projects = new ArrayList<>();
        ProjectEntity bean = new ProjectEntity();
        bean.setName("血常规五分类");
        bean.setEnName("ABO");
        bean.setSelected(0);
        projects.add(bean);

        ProjectEntity bean1 = new ProjectEntity();
        bean1.setName("不孕不育");
        bean1.setEnName("QQXX");
        bean1.setSelected(0);
        projects.add(bean1);
        return projects;
    }

}
