/*
 * Serializable and cloneable holder of sixteen fields: identifiers, organisation ids, names,
 * codes, a display order, an int selection flag and an untyped createTime. clone makes a
 * field-by-field copy through Object.clone. toString prints every field in declaration order.
 * Apart from those two methods, the class only stores and returns values.
 */
package com.norlafen.logistical.response;

import java.io.Serializable;

public class ProjectEntity implements Serializable,Cloneable {

    private String areaOrgId;
    private String barcode;
    private String codeNo;
    /**
     * createTime is typed as Object, so it accepts any value that is set. toString prints it
     * through its own toString without quotes, and a clone shares this same object with the
     * original.
     */
    private Object createTime;
    private String displayOrder;
    private String enName;
    private String enShortName;
    private String fastCode;
    private String id;
    /**
     * The flag is an int rather than a boolean, so any number can be stored, and it defaults to 0.
     */
    private int isSelected;
    private String name;
    private String orgId;
    private String testItemId;
    private String testOrgName;
    private String toOrgId;
    private String itemTypeId;

    /**
     * Object.clone copies each field's value. The String fields are immutable, so sharing them
     * between original and copy has no visible effect, but createTime refers to the same object in
     * both. The covariant return type means callers need no cast.
     */
    @Override
    public ProjectEntity clone() {
        try {
            return (ProjectEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAreaOrgId() {
        return areaOrgId;
    }

    public void setAreaOrgId(String areaOrgId) {
        this.areaOrgId = areaOrgId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCodeNo() {
        return codeNo;
    }

    public void setCodeNo(String codeNo) {
        this.codeNo = codeNo;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getEnShortName() {
        return enShortName;
    }

    public void setEnShortName(String enShortName) {
        this.enShortName = enShortName;
    }

    public String getFastCode() {
        return fastCode;
    }

    public void setFastCode(String fastCode) {
        this.fastCode = fastCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Under JavaBeans rules an is-prefixed accessor counts as a getter only for boolean, so
     * introspection pairs setSelected with no getter for this int field.
     */
    public int isSelected() {
        return isSelected;
    }

    public void setSelected(int selected) {
        isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTestItemId() {
        return testItemId;
    }

    public void setTestItemId(String testItemId) {
        this.testItemId = testItemId;
    }

    public String getTestOrgName() {
        return testOrgName;
    }

    public void setTestOrgName(String testOrgName) {
        this.testOrgName = testOrgName;
    }

    public String getToOrgId() {
        return toOrgId;
    }

    public void setToOrgId(String toOrgId) {
        this.toOrgId = toOrgId;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    /**
     * String fields are wrapped in single quotes, while createTime and isSelected are not. An
     * unset field prints as the text null: with barcode unset, id "7" and the flag untouched, the
     * output holds barcode='null', id='7' and isSelected=0.
     */
    @Override
    public String toString() {
        return "ProjectEntity{" +
                "areaOrgId='" + areaOrgId + '\'' +
                ", barcode='" + barcode + '\'' +
                ", codeNo='" + codeNo + '\'' +
                ", createTime=" + createTime +
                ", displayOrder='" + displayOrder + '\'' +
                ", enName='" + enName + '\'' +
                ", enShortName='" + enShortName + '\'' +
                ", fastCode='" + fastCode + '\'' +
                ", id='" + id + '\'' +
                ", isSelected=" + isSelected +
                ", name='" + name + '\'' +
                ", orgId='" + orgId + '\'' +
                ", testItemId='" + testItemId + '\'' +
                ", testOrgName='" + testOrgName + '\'' +
                ", toOrgId='" + toOrgId + '\'' +
                ", itemTypeId='" + itemTypeId + '\'' +
                '}';
    }
}
