/*
 * Holds in-memory session state for one user: settings, profile, admin profile and a muted-audio
 * flag. The constructor builds all three nested holders and seeds only the admin password from
 * SharedPreferences, defaulting to an empty string. Every other value starts at its Java default
 * and is filled later through setters. Admin status is not stored as a flag but derived from the
 * admin profile's expiry timestamp against the current clock. The nested classes are public-field
 * holders; their accessors add no checks, apart from the user-name fallback and the validity test.
 */
package app.draritra.vlive;

import android.content.SharedPreferences;

import app.draritra.vlive.protocol.model.model.CreateRoomOption;
import app.draritra.vlive.protocol.model.response.ChallengeResponse;

import java.util.List;

public class Config {
    public UserSettings mUserSettings;
    public UserProfile mUserProfile;
    public AdminProfile mAdminProfile;
    public boolean mAudioMuted;

    /**
     * preferences must be non-null because getString is called on it directly; only the password
     * key is read here and nothing is written back.
     */
    public Config(SharedPreferences preferences) {
        mUserSettings = new UserSettings();
        mUserProfile = new UserProfile();
        mAdminProfile = new AdminProfile();
        getAdminProfile().setPassword(preferences.getString("key-admin-password", ""));
    }

    public AdminProfile getAdminProfile() {
        return mAdminProfile;
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public UserSettings getUserSettings() {
        return mUserSettings;
    }

    /**
     * The expiry is treated as epoch milliseconds to match System.currentTimeMillis. With the
     * default expiry of 0 this is false, so admin mode stays off until setExpireTimeStamp stores a
     * time at or after now. Because the test is >=, an expiry equal to the current millisecond
     * still counts as admin.
     */
    public boolean isAdmin() {
        return getAdminProfile().getExpireTimeStamp() >= System.currentTimeMillis();
    }

    public boolean isAudioMuted() {
        return mAudioMuted;
    }

    public void setAudioMuted(boolean mute) {
        mAudioMuted = mute;
    }

    public static class UserSettings {
        public String region;
        public ChallengeResponse.ChallengeInfo challengeInfo;

        public UserSettings() {
            // Region stays null until setRegion is called, so callers must handle a missing
            // region.
            region = null;
        }

        public ChallengeResponse.ChallengeInfo getChallengeInfo() {
            return challengeInfo;
        }

        public String getRegion() {
            return region;
        }

        public void setChallengeInfo(ChallengeResponse.ChallengeInfo challengeInfo) {
            this.challengeInfo = challengeInfo;
        }

        public void setRegion(String region) {
            this.region = region;
        }
    }

    public static class UserProfile {
        public String userId;
        public String userName;
        public String userFirstName;
        public String userLastName;
        public String localAvatar;
        public String avatar;
        public boolean verified;
        public String token;
        public String rtmToken;
        public String rtcToken;
        public long agoraUid;
        public boolean anonymous;
        public boolean isPowerUser;
        public boolean enableCreateRoom;
        public List<CreateRoomOption> createRoomOptions;

        public long getAgoraUid() {
            return agoraUid;
        }

        public boolean getAnonymous() {
            return anonymous;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Returns the same list reference that setCreateRoomAvailableOptions stored, so changes
         * through either side are shared; null until set.
         */
        public List<CreateRoomOption> getCreateRoomAvailableOptions() {
            return createRoomOptions;
        }

        public boolean getEnableCreateRoom() {
            return enableCreateRoom;
        }

        public boolean getIsPowerUser() {
            return isPowerUser;
        }

        public String getLocalAvatar() {
            return localAvatar;
        }

        public String getRtcToken() {
            return rtcToken;
        }

        public String getRtmToken() {
            return rtmToken;
        }

        public String getToken() {
            return token;
        }

        public String getUserFirstName() {
            return userFirstName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserLastName() {
            return userLastName;
        }

        /**
         * Falls back to userId only when userName is null; an empty userName is returned as is.
         * Example: userName null, userId "42" returns "42"; if both are null the result is null.
         */
        public String getUserName() {
            return userName == null ? userId : userName;
        }

        public boolean getVerified() {
            return verified;
        }

        /**
         * Reads the same field as getAnonymous, so the two always agree.
         */
        public boolean isAnonymousUser() {
            return anonymous;
        }

        /**
         * A profile counts as valid once userId is non-null and non-empty; a whitespace-only id
         * still passes.
         */
        public boolean isValid() {
            return userId != null && !userId.isEmpty();
        }

        public void setAgoraUid(long agoraUid) {
            this.agoraUid = agoraUid;
        }

        public void setAnonymous(boolean isAnonymous) {
            this.anonymous = isAnonymous;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreateRoomAvailableOptions(List<CreateRoomOption> available) { this.createRoomOptions = available; }

        public void setEnableCreateRoom(boolean enable) { this.enableCreateRoom = enable; }

        public void setIsPowerUser(boolean isPowerUser) { this.isPowerUser = isPowerUser; }

        public void setLocalAvatar(String localAvatar) {
            this.localAvatar = localAvatar;
        }

        public void setRtcToken(String rtcToken) { this.rtcToken = rtcToken; }

        public void setRtmToken(String rtmToken) {
            this.rtmToken = rtmToken;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserFirstName(String userFirstName) {
            this.userFirstName = userFirstName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserLastName(String userLastName) {
            this.userLastName = userLastName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }
    }

    public static class AdminProfile {
        public String adminToken;
        public String password;
        public long expireTimeStamp;

        /**
         * Starts with empty strings rather than null, so callers can call methods on the token and
         * password without null checks; expiry 0 keeps isAdmin false.
         */
        public AdminProfile() {
            adminToken = "";
            password = "";
            expireTimeStamp = 0;
        }

        public String getAdminToken() {
            return adminToken;
        }

        public long getExpireTimeStamp() {
            return expireTimeStamp;
        }

        public String getPassword() {
            return password;
        }

        public void setAdminToken(String adminToken) {
            this.adminToken = adminToken;
        }

        /**
         * The value set here alone decides what Config.isAdmin returns on each call, since the
         * check is re-evaluated against the clock every time.
         */
        public void setExpireTimeStamp(long expireTimeStamp) {
            this.expireTimeStamp = expireTimeStamp;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
