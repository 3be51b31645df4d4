// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): the ad request a loader is given.
package com.xinmei.adsdk.nativeads;

public class ADFactory {
    public static class ADRequestSetting {
        private String oid, pnAppToken, pnZoneId, fbPlacementId;
        private int length;

        public ADRequestSetting(String oid) {
            this.oid = oid;
        }

        public String getOid() {
            return oid;
        }

        public String getPnAppToken() {
            return pnAppToken;
        }

        public ADRequestSetting setPnAppToken(String pnAppToken) {
            this.pnAppToken = pnAppToken;
            return this;
        }

        public String getPnZoneId() {
            return pnZoneId;
        }

        public ADRequestSetting setPnZoneId(String pnZoneId) {
            this.pnZoneId = pnZoneId;
            return this;
        }

        public String getFbPlacementId() {
            return fbPlacementId;
        }

        public ADRequestSetting setFbPlacementId(String fbPlacementId) {
            this.fbPlacementId = fbPlacementId;
            return this;
        }

        public int getLength() {
            return length;
        }
    }
}
