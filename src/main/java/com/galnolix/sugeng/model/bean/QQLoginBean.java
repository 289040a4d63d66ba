/*
 * Mirrors only the fields read from that answer, all under nameValuePairs. Gson fills them by
 * field name, so each name must match its JSON key exactly, underscores included.
 */
package com.galnolix.sugeng.model.bean;

/**
 * The QQ SDK's login answer (a JSONObject) as Gson writes it, {"nameValuePairs": {"openid": ...,
 * "access_token": ..., ...}}, read back by QqLoginProvider.
 */
public class QQLoginBean {

    private NameValuePairsBean nameValuePairs;

    public NameValuePairsBean getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(NameValuePairsBean nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    public static class NameValuePairsBean {
        /**
         * ret, pay_token and expires_in have getters only. Gson sets fields directly, so these are
         * still filled when the answer is parsed.
         */
        private int ret;
        private String openid;
        private String access_token;
        private String pay_token;
        private long expires_in;

        public int getRet() {
            return ret;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getPay_token() {
            return pay_token;
        }

        public long getExpires_in() {
            return expires_in;
        }
    }
}
