/*
 * Returns a logistics person and their workload. It keeps its own code field instead of extending
 * BaseResponse, and data splits into person, holding identity and region details, and work,
 * holding the per-type counts. A caller checks code and then reads data, whose two parts can each
 * be null if the reply leaves them out.
 */
package com.norlafen.logistical.response;

/**
 * 物流人员信息和工作量 (URL_POST_PERSON_INFO). PersonEntity is saved alone as JSON and read back
 * by SharedPreferencesUtils.
 */
public class LogisticsPersonResponse {

    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private PersonEntity person;
        private WorkEntity work;

        public PersonEntity getPerson() {
            return person;
        }

        public WorkEntity getWork() {
            return work;
        }

        /**
         * Because this object is saved alone as JSON, any field added here is also written and
         * restored with it.
         */
        public static class PersonEntity {

            private String userId;
            private String userName;
            private String phone;
            private String oneLevelRegion;
            private String twoLevelRegion;
            private String line;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getPhone() {
                return phone;
            }

            public String getOneLevelRegion() {
                return oneLevelRegion;
            }

            public String getTwoLevelRegion() {
                return twoLevelRegion;
            }

            public String getLine() {
                return line;
            }
        }

        /**
         * Counts per node type: 1 揽件(10), 2 托运(20), 3 派送(30), 4 快递(40), 5 签收(50), 6 拼箱.
         */
        public static class WorkEntity {

            /**
             * The six counts follow, in order, the types listed above. They are ints, so a count
             * missing from the reply reads 0: a reply with only status1Count of 3 gives 3, 0, 0,
             * 0, 0, 0.
             */
            private int status1Count;
            private int status2Count;
            private int status3Count;
            private int status4Count;
            private int status5Count;
            private int status6Count;

            public int getStatus1Count() {
                return status1Count;
            }

            public int getStatus2Count() {
                return status2Count;
            }

            public int getStatus3Count() {
                return status3Count;
            }

            public int getStatus4Count() {
                return status4Count;
            }

            public int getStatus5Count() {
                return status5Count;
            }

            public int getStatus6Count() {
                return status6Count;
            }
        }
    }
}
