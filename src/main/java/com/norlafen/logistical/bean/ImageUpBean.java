/*
 * ORMLite entity for the db_image_request table that records one image waiting to be uploaded,
 * together with its upload state. status holds a code from the nested UpStatus enum; UpLoadService
 * reads these rows, sends each one, deletes it on success and writes FAIL on failure.
 * getStatusString turns a code into its display text. The static create builds sample beans in
 * memory without saving them.
 */
package com.norlafen.logistical.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/*上传图片请求类*/
@DatabaseTable(tableName = "db_image_request")
public class ImageUpBean implements Serializable {
    @DatabaseField(columnName = "main_id", canBeNull = false, generatedId = true)
    private int mianId;
    /**
     * The Java field name differs from its column name agency_id, and queries built with ORMLite's
     * query builder must use the column name.
     */
    @DatabaseField(columnName = "agency_id", canBeNull = false)
    private String agencyToPackageId;//机构id
    @DatabaseField(columnName = "code_num", canBeNull = false)
    private String codeNum;
    /**
     * Holds UpStatus codes, not ordinals. It is an Integer but declared not null, so it must be
     * set before an insert.
     */
    @DatabaseField(columnName = "status", canBeNull = false)
    private Integer status;
    @DatabaseField(columnName = "image_url", canBeNull = false)
    private String imageURL;
    @DatabaseField(columnName = "image_type", canBeNull = false)
    private String type;
    /**
     * The only nullable column. The five-argument constructor leaves it null.
     */
    @DatabaseField(columnName = "project_json", canBeNull = true)
    private String projectJson;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMianId() {
        return mianId;
    }

    public void setMianId(int mianId) {
        this.mianId = mianId;
    }

    public String getAgencyToPackageId() {
        return agencyToPackageId;
    }

    public void setAgencyToPackageId(String agencyToPackageId) {
        this.agencyToPackageId = agencyToPackageId;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getProjectJson() {
        return projectJson;
    }

    public void setProjectJson(String projectJson) {
        this.projectJson = projectJson;
    }

    public ImageUpBean() {

    }

    public ImageUpBean(String agencyToPackageId, String codeNum, Integer status, String imageURL,String type) {
        this.agencyToPackageId = agencyToPackageId;
        this.codeNum = codeNum;
        this.status = status;
        this.imageURL = imageURL;
        this.type = type;
    }

    public ImageUpBean(String agencyToPackageId, String codeNum, Integer status, String imageURL, String type,String projectJson) {
        this.agencyToPackageId = agencyToPackageId;
        this.codeNum = codeNum;
        this.status = status;
        this.imageURL = imageURL;
        this.type = type;
        this.projectJson = projectJson;
    }

    /**
     * The codes do not follow the order of declaration: WAITING is 0 but is declared second.
     * Persist and compare with getCode, never with ordinal.
     */
    public enum UpStatus {
        UPING("上传中...",1),
        WAITING("排队中...",0),
        SUCCESSS("已经上传",2),
        FAIL("上传失败",3),
        OVER("所有图片都上传了，上传结束",4),//专为图片上传
        EXCEPTION("出异常了",5);

        private String name;
        private int code;

        UpStatus(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are shared across the process, so setName or setCode changes the value
         * seen by every user of that constant.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Uses the argument, not this bean's own status. Codes 0 to 3 map to their names, and any
     * other code, including OVER (4) and EXCEPTION (5), returns an empty string. For example,
     * getStatusString(3) returns FAIL's name.
     */
    public String getStatusString(int status) {
        String statusName = "";
        switch (status) {
            case 0:
                statusName = UpStatus.WAITING.getName();
                break;
            case 1:
                statusName = UpStatus.UPING.getName();
                break;
            case 2:
                statusName = UpStatus.SUCCESSS.getName();
                break;
            case 3:
                statusName = UpStatus.FAIL.getName();
                break;

        }
        return statusName;
    }

    @Override
    public String toString() {
        return "ImageUpBean{" +
                "mianId=" + mianId +
                ", agencyToPackageId='" + agencyToPackageId + '\'' +
                ", codeNum='" + codeNum + '\'' +
                ", status=" + status +
                ", imageURL='" + imageURL + '\'' +
                ", type='" + type + '\'' +
                ", projectJson='" + projectJson + '\'' +
                '}';
    }

    /**
     * Builds three WAITING beans of type "A" with different agency ids and code numbers and the
     * same image URL. They are not saved to the database.
     */
    public static ArrayList<ImageUpBean> create() {
        ArrayList<ImageUpBean> list = new ArrayList<>();
        list.add(new ImageUpBean("3333jigou", "1111111121", UpStatus.WAITING.getCode(), "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1527571586&di=c1742bcfb898900269336adb44d46ce2&imgtype=jpg&er=1&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01e68158a57f8ba801219c7799dae9.jpg%402o.jpg","A"));
        list.add(new ImageUpBean("jigou2", "3232", UpStatus.WAITING.getCode(), "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1527571586&di=c1742bcfb898900269336adb44d46ce2&imgtype=jpg&er=1&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01e68158a57f8ba801219c7799dae9.jpg%402o.jpg","A"));
        list.add(new ImageUpBean("jigou3", "9999", UpStatus.WAITING.getCode(), "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1527571586&di=c1742bcfb898900269336adb44d46ce2&imgtype=jpg&er=1&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01e68158a57f8ba801219c7799dae9.jpg%402o.jpg","A"));
        return list;
    }
}
