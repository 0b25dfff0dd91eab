/*
 * Holds one in-process copy of the signed-in user's identity, notification settings and UI
 * preferences, mirrored to the default SharedPreferences. The private constructor fills every
 * field through loadPreferences, and setters then change memory only until savePreferences writes
 * them all in one batch. reset and resetTreeAndUserInfo remove stored keys and restore in-memory
 * defaults. getInstance also records the latest Context, which updateNotificationChannel needs
 * when setSound or setVibrate rebuild the notification channel. Group ids are resolved through a
 * concurrent cache that is filled from "GROUP_ID_" keys and written back by savePreferences.
 */
package kr.co.solvemex.messenger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class Account
{
    /**
     * Created once per process; preferences are read only at that moment, so later changes to
     * storage made outside this class are not seen until loadPreferences is called again.
     */
    private static Account instance;
    /**
     * Replaced on every getInstance call, so updateNotificationChannel uses whichever Context was
     * passed most recently.
     */
    private static Context appContext;

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * instances. The context argument feeds loadPreferences only on the first call.
     */
    public static synchronized Account getInstance(Context context)
    {
        if (instance == null) {
            instance = new Account(context);
        }

        appContext = context;

        return instance;
    }

    /**
     * Maps a group id to the value stored under "GROUP_ID_" plus that id. getGroupId fills it
     * lazily and savePreferences persists every entry. As a ConcurrentHashMap it rejects null keys
     * and values.
     */
    private ConcurrentHashMap<String, String> groupIdCache = new ConcurrentHashMap<String, String>();

    private Account(Context context)
    {
        loadPreferences(context);
    }

    public final boolean isDeniedPermissionCamera()
    {
        return deniedPermissionCamera;
    }

    public final boolean isDeniedPermissionRead()
    {
        return deniedPermissionRead;
    }

    public final boolean isDeniedPermissionWrite()
    {
        return deniedPermissionWrite;
    }

    public final boolean isEnableDeleteMessage()
    {
        return enableDeleteMessage;
    }

    public final boolean isFileDownload()
    {
        return fileDownload;
    }

    /**
     * Login is required unless the authentication flag is set and both id and password are
     * non-empty; for example, authentication true with id "a@b" and password "" still returns
     * true.
     */
    public final boolean isLoginRequired()
    {
        return !authentication || id == null || id.isEmpty() || password == null || password.isEmpty();
    }

    public final boolean isMessengerAlarm()
    {
        return messengerAlarm;
    }

    public final boolean isMsgAlarm()
    {
        return msgAlarm;
    }

    public final boolean isNewEmoticon()
    {
        return newEmoticon;
    }

    public final boolean isNoteAlarm()
    {
        return noteAlarm;
    }

    public final boolean isPreview()
    {
        return preview;
    }

    public final boolean isScreenCapture()
    {
        return screenCapture;
    }

    public final boolean isShowContactPosition()
    {
        return showContactPosition;
    }

    public final boolean isShowContactProfile()
    {
        return showContactProfile;
    }

    /**
     * The domain comes from getDomain, which may derive it from id and replace a null id with "".
     * For the "vendor.example" domain, "G" or "A" grants access, otherwise only "A" does;
     * comparison ignores case, and a null authority returns false.
     */
    public final boolean isAdminAccess(String authority)
    {
        if ("vendor.example".equals(getDomain())) {
            return "G".equalsIgnoreCase(authority) || "A".equalsIgnoreCase(authority);
        }
        else {
            return "A".equalsIgnoreCase(authority);
        }
    }

    public final boolean isSound()
    {
        return sound;
    }

    public final boolean isUseOutBuddy()
    {
        return useOutBuddy;
    }

    public final boolean isVibrate()
    {
        return vibrate;
    }

    /**
     * Overwrites every persisted field. Missing keys fall back to these defaults: alarms, preview,
     * sound and vibrate true; authentication false; strings null or "". domain, validationKey,
     * socketId, fontColor, newEmoticon, enableDeleteMessage and the group cache are left
     * untouched.
     */
    public final void loadPreferences(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        name            = sharedPreferences.getString("name", null);
        userSeq         = sharedPreferences.getLong("userseq", 0);
        profileImageUrl = sharedPreferences.getString("profile_image_url", null);
        todayMessage    = sharedPreferences.getString("today_message", null);
        id              = sharedPreferences.getString("id", null);
        password        = sharedPreferences.getString("password", null);
        deviceId        = sharedPreferences.getString("deviceid", null);
        registrationId  = sharedPreferences.getString("registrationid", null);
        uniqueId        = sharedPreferences.getString("uniqueid", null);
        appVersionAtRegistered = sharedPreferences.getInt("app_version_at_registered", 0);
        msgAlarm        = sharedPreferences.getBoolean("alarm_onoff_preference", true);

        preview          = sharedPreferences.getBoolean("preview_onoff_preference", true);
        sound            = sharedPreferences.getBoolean("sound_onoff_preference",   true);
        vibrate          = sharedPreferences.getBoolean("vibrate_onoff_preference", true);
        messengerAlarm   = sharedPreferences.getBoolean("messenger_alarm",          true);
        noteAlarm        = sharedPreferences.getBoolean("note_alarm",               true);
        notificationUri  = sharedPreferences.getString("sound_preference", "content://settings/system/notification_sound");
        authentication   = sharedPreferences.getBoolean("authentication",     false);
        showContactProfile   = sharedPreferences.getBoolean("show_contact_profile", true);
        showContactPosition  = sharedPreferences.getBoolean("show_contact_position", false);
        treeInfoKey          = sharedPreferences.getString("preference_treeinfo_key", "");
        userInfoKey          = sharedPreferences.getString("preference_userinfo_key", "");
        // With no stored height, the default comes from a dimension resource in pixels, truncated
        // to int by the cast.
        keyboardHeight = sharedPreferences.getInt("keyboard_height", (int)context.getResources().getDimension(R.dimen.portrait_keyboard_height));
        horizontalKeyboardHeight = sharedPreferences.getInt("horizontal_keyboard_height", (int)context.getResources().getDimension(R.dimen.horizontal_keyboard_height));
        selectEmoticonType = sharedPreferences.getInt("select_emoticon_type", 0);
        sendImageSize = sharedPreferences.getInt("send_image_size", 0);
        basicInfoName      = sharedPreferences.getString("basic_info_name", "");
        basicInfoNo        = sharedPreferences.getString("basic_info_no", "");
        deniedPermissionAlarm = sharedPreferences.getBoolean("is_denied_permission_alarm", false);
        deniedPermissionRead = sharedPreferences.getBoolean("is_denied_permission_read", false);
        deniedPermissionCamera = sharedPreferences.getBoolean("is_denied_permission_camera", false);
        deniedPermissionWrite = sharedPreferences.getBoolean("is_denied_permission_write", false);

        @SuppressWarnings("deprecation")
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();

        // Any language code containing "zh" becomes "cn", and a null code becomes "ko"; for
        // example "zh" gives "cn" and "en" stays "en".
        deviceLocale = lang == null ? "ko" : (lang.contains("zh") ? "cn" : lang);

        // This is a substring test against the literal, so "ko", "en" and "cn" pass while a code
        // such as "ja" or "fr" falls back to "ko".
        if (!"ko|en|cn".contains(deviceLocale)) {
            deviceLocale = "ko";
        }

        useOutBuddy = sharedPreferences.getBoolean("use_out_buddy_flag", true);
        // fileDownload and screenCapture are never stored, so every load turns both on regardless
        // of earlier setter calls.
        fileDownload = true;
        screenCapture = true;
    }

    /**
     * Writes every persisted field in one batch. domain, validationKey, socketId,
     * fontColor, newEmoticon and enableDeleteMessage are never written here.
     */
    public final void savePreferences(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("name", name);
        editor.putLong("userseq", userSeq);
        editor.putString("profile_image_url", profileImageUrl);
        editor.putString("today_message", todayMessage);
        editor.putString("id", id);
        editor.putString("password", password);
        editor.putString("deviceid", deviceId);
        editor.putString("registrationid", registrationId);
        editor.putString("uniqueid", uniqueId);
        editor.putInt("app_version_at_registered", appVersionAtRegistered);
        editor.putBoolean("alarm_onoff_preference", msgAlarm);

        editor.putBoolean("preview_onoff_preference", preview);
        editor.putBoolean("sound_onoff_preference", sound);
        editor.putBoolean("vibrate_onoff_preference", vibrate);
        editor.putBoolean("messenger_alarm", messengerAlarm);
        editor.putBoolean("note_alarm", noteAlarm);
        editor.putString("sound_preference", notificationUri);
        editor.putBoolean("authentication", authentication);
        editor.putBoolean("show_contact_profile", showContactProfile);
        editor.putBoolean("show_contact_position", showContactPosition);
        editor.putString("preference_treeinfo_key", treeInfoKey);
        editor.putString("preference_userinfo_key", userInfoKey);
        editor.putInt("keyboard_height", keyboardHeight);
        editor.putInt("horizontal_keyboard_height", horizontalKeyboardHeight);
        editor.putInt("select_emoticon_type", selectEmoticonType);
        editor.putInt("send_image_size", sendImageSize);
        editor.putBoolean("use_out_buddy_flag", useOutBuddy);
        editor.putString("basic_info_name", basicInfoName);
        editor.putString("basic_info_no", basicInfoNo);
        editor.putBoolean("is_denied_permission_alarm", deniedPermissionAlarm);
        editor.putBoolean("is_denied_permission_read", deniedPermissionRead);
        editor.putBoolean("is_denied_permission_camera", deniedPermissionCamera);
        editor.putBoolean("is_denied_permission_write", deniedPermissionWrite);

        // The key prefix matches the one getGroupId reads. Entries cached from getGroupId's
        // fallback, where the value equals the id itself, are written as well.
        if (groupIdCache != null && groupIdCache.size() > 0) {
            for (String key : groupIdCache.keySet()) {
                editor.putString("GROUP_ID_" + key, groupIdCache.get(key));
            }
        }

        // apply updates the in-memory preference map at once and writes to disk in the background,
        // so a following loadPreferences in the same process sees these values.
        editor.apply();
    }

    /**
     * The target field depends on the current orientation, and getKeyboardHeight picks the same
     * way, so both must be called while the device is in the same orientation. The value is not
     * stored until savePreferences runs.
     */
    public final void setKeyboardHeight(Context context, int nKeyboardHeight)
    {
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortrait) {
            keyboardHeight = nKeyboardHeight;
        }
        else {
            horizontalKeyboardHeight = nKeyboardHeight;
        }
    }

    /**
     * Only the keys listed here are removed. Keys for registration id, unique id, app version,
     * sound, vibrate, messenger and note alarms, contact position, keyboard heights, image size,
     * permission flags and every "GROUP_ID_" entry stay stored. "helpwindow", "logout" and
     * "font_use_device_setting" are removed although this class never reads them.
     */
    public final void reset(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove("name");
        editor.remove("userseq");
        editor.remove("profile_image_url");
        editor.remove("today_message");
        editor.remove("id");
        editor.remove("password");
        editor.remove("deviceid");
        editor.remove("alarm_onoff_preference");
        editor.remove("preview_onoff_preference");
        editor.remove("helpwindow");
        editor.remove("sound_preference");
        editor.remove("logout");
        editor.remove("authentication");
        editor.remove("show_contact_profile");
        editor.remove("preference_treeinfo_key");
        editor.remove("preference_userinfo_key");
        editor.remove("font_use_device_setting");
        editor.remove("use_out_buddy_flag");
        editor.remove("select_emoticon_type");
        editor.remove("basic_info_name");
        editor.remove("basic_info_no");

        editor.apply();

        // In memory, registrationId, sound, vibrate, messengerAlarm, noteAlarm, keyboard heights,
        // socketId and permission flags keep their values. uniqueId is set to null here while its
        // stored key remains, so a later loadPreferences brings it back.
        name            = null;
        userSeq         = 0L;
        profileImageUrl = null;
        todayMessage    = null;
        id              = null;
        password        = null;
        domain          = null;
        validationKey   = null;
        useOutBuddy     = true;
        deviceId        = null;
        uniqueId        = null;
        msgAlarm        = true;
        preview         = true;
        notificationUri = "content://settings/system/notification_sound";
        authentication  = false;
        showContactProfile  = true;
        showContactPosition  = false;
        fontColor  	 = 0;
        treeInfoKey  = "";
        userInfoKey  = "";
        selectEmoticonType = 0;
        sendImageSize = 0;
        newEmoticon = false;
        basicInfoName      = "";
        basicInfoNo        = "";
        enableDeleteMessage = false;

        @SuppressWarnings("deprecation")
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();

        // Recomputed with the same rule as in loadPreferences, so the locale follows the
        // configuration at reset time.
        deviceLocale = lang == null ? "ko" : (lang.contains("zh") ? "cn" : lang);

        if (!"ko|en|cn".contains(deviceLocale)) {
            deviceLocale = "ko";
        }

        fileDownload = true;
        screenCapture = true;
    }

    /**
     * Clears only the two key strings, both in storage and in memory, and uses "" as
     * loadPreferences does for a missing key.
     */
    public final void resetTreeAndUserInfo(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove("preference_treeinfo_key");
        editor.remove("preference_userinfo_key");

        editor.apply();

        treeInfoKey = "";
        userInfoKey = "";
    }

    public void setAuthentication(boolean authentication)
    {
        this.authentication = authentication;
    }

    public void setBasicInfoName(String basicInfoName)
    {
        this.basicInfoName = basicInfoName;
    }

    public void setBasicInfoNo(String basicInfoNo)
    {
        this.basicInfoNo = basicInfoNo;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public void setEnableDeleteMessage(boolean flag)
    {
        this.enableDeleteMessage = flag;
    }

    public void setFontColor(long fontColor)
    {
        this.fontColor = fontColor;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIsDeniedPermissionAlarm(boolean flag)
    {
        this.deniedPermissionAlarm = flag;
    }

    public void setIsDeniedPermissionCamera(boolean flag)
    {
        this.deniedPermissionCamera = flag;
    }

    public void setIsDeniedPermissionRead(boolean flag)
    {
        this.deniedPermissionRead = flag;
    }

    public void setIsDeniedPermissionWrite(boolean flag)
    {
        this.deniedPermissionWrite = flag;
    }

    public void setIsFileDownload(boolean flag)
    {
        this.fileDownload = flag;
    }

    public void setIsScreenCapture(boolean flag)
    {
        this.screenCapture = flag;
    }

    public void setMessengerAlarm(boolean messengerAlarm)
    {
        this.messengerAlarm = messengerAlarm;
    }

    public void setMsgAlarm(boolean msgAlarm)
    {
        this.msgAlarm = msgAlarm;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNewEmoticon(boolean flag)
    {
        this.newEmoticon = flag;
    }

    public void setNoteAlarm(boolean noteAlarm)
    {
        this.noteAlarm = noteAlarm;
    }

    public void setNotificationUri(String notificationUri)
    {
        this.notificationUri = notificationUri;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPreview(boolean preview)
    {
        this.preview = preview;
    }

    public void setProfileImageUrl(String profileImageUrl)
    {
        this.profileImageUrl = profileImageUrl;
    }

    public void setRegistrationId(String registrationId)
    {
        this.registrationId = registrationId;
    }

    public void setSelectEmoticonType(int selectEmoticonType)
    {
        this.selectEmoticonType = selectEmoticonType;
    }

    public void setSendImageSize(int sendImageSize)
    {
        this.sendImageSize = sendImageSize;
    }

    public void setShowContactPosition(boolean showContactPosition)
    {
        this.showContactPosition = showContactPosition;
    }

    public void setShowContactProfile(boolean showContactProfile)
    {
        this.showContactProfile = showContactProfile;
    }

    public void setSocketId(String socketId)
    {
        this.socketId = socketId;
    }

    /**
     * Besides storing the flag in memory, this immediately rebuilds the notification channel on
     * Android O and later. The flag itself reaches storage only through savePreferences.
     */
    public void setSound(boolean sound)
    {
        this.sound = sound;
        updateNotificationChannel();
    }

    // Deletes the current push channel and creates one under the next id with the current sound and vibration settings.
    private void updateNotificationChannel()
    {
        // Notification channels exist only from API 26, so on older devices the new sound setting
        // affects nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The stored counter starts at 10000 when absent. Each call deletes the channel with the
        // current number and creates the next one; for example 10000 leads to deleting "10000",
        // creating "10001" and storing 10001.
        int channelNumber = sharedPreferences.getInt("pref_push_alarm_channel", 10000);
        String oldChannelId = String.valueOf(channelNumber);
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android fixes a channel's sound and vibration once it is created, so a changed setting
        // needs a new channel id rather than an update.
        if (notificationManager.getNotificationChannel(oldChannelId) != null) {
            notificationManager.deleteNotificationChannel(oldChannelId);
        }

        channelNumber++;

        String newChannelId = String.valueOf(channelNumber);
        NotificationChannel notificationChannel = new NotificationChannel(newChannelId, "팀메이트 알림", NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.enableVibration(vibrate);
        // Android reads the pattern as alternating off and on durations in milliseconds: no delay,
        // 150 on, 100 off, 150 on, 300 off, 200 on.
        notificationChannel.setVibrationPattern(vibrate ? new long[]{0, 150, 100, 150, 300, 200} : null);
        // When sound is on, the system default notification sound is used, not the notificationUri
        // field. The audio attributes are passed as null.
        notificationChannel.setSound(sound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null, null);
        notificationChannel.setShowBadge(false);
        notificationChannel.setDescription("팀메이트 메신저 알림");

        notificationManager.createNotificationChannel(notificationChannel);

        // Stored after creation so that the next call deletes exactly this channel before making
        // its successor.
        sharedPreferences.edit().putInt("pref_push_alarm_channel", channelNumber).apply();
    }

    public void setTodayMessage(String todayMessage)
    {
        this.todayMessage = todayMessage;
    }

    public void setTreeInfoKey(String treeInfoKey)
    {
        this.treeInfoKey = treeInfoKey;
    }

    public void setUniqueId(String uniqueId)
    {
        this.uniqueId = uniqueId;
    }

    public void setUseOutBuddy(boolean useOutBuddy)
    {
        this.useOutBuddy = useOutBuddy;
    }

    public void setUserInfoKey(String userInfoKey)
    {
        this.userInfoKey = userInfoKey;
    }

    public void setUserSeq(long userSeq)
    {
        this.userSeq = userSeq;
    }

    public void setValidationKey(String validationKey)
    {
        this.validationKey = validationKey;
    }

    /**
     * Like setSound, this rebuilds the channel so the new vibration setting takes effect for later
     * notifications.
     */
    public void setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
        updateNotificationChannel();
    }

    public final boolean isAuthentication()
    {
        return authentication;
    }

    public final boolean isDeniedPermissionAlarm()
    {
        return deniedPermissionAlarm;
    }

    public final String getBasicInfoName()
    {
        return basicInfoName;
    }

    public final String getBasicInfoNo()
    {
        return basicInfoNo;
    }

    public final String getDeviceId()
    {
        return deviceId;
    }

    public final String getDeviceLocale()
    {
        return deviceLocale;
    }

    public final String getDomain()
    {
        if (domain != null) {
            return domain;
        }

        if (id == null) {
            id = "";
        }

        int idx = id.indexOf('@');

        if (idx > -1) {
           setDomain(id.substring(idx + 1));
        }

        if (domain == null) {
            domain = "";
        }

        return domain;
    }

    /**
     * Returns the cached value when it is non-empty. Otherwise it reads "GROUP_ID_" plus the id,
     * defaulting to the id itself, and caches the result; for example an unknown "g1" returns and
     * caches "g1". A stored empty string is re-read on every call because the cached "" fails the
     * emptiness test.
     */
    public final String getGroupId(Context context, String groupId)
    {
        String result = groupIdCache.get(groupId);

        if (result == null || result.isEmpty()) {
            groupIdCache.put(groupId, result = PreferenceManager.getDefaultSharedPreferences(context).getString("GROUP_ID_" + groupId, groupId));
        }

        return result;
    }

    public final String getId()
    {
        return id;
    }

    /**
     * Uses the same orientation rule as setKeyboardHeight, so a portrait Context returns
     * keyboardHeight and any other orientation returns horizontalKeyboardHeight.
     */
    public final int getKeyboardHeight(Context context)
    {
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortrait) {
            return keyboardHeight;
        }
        else {
            return horizontalKeyboardHeight;
        }
    }

    public final String getName()
    {
        return name;
    }

    public final String getPassword()
    {
        return password;
    }

    public final String getProfileImageUrl()
    {
        return profileImageUrl;
    }

    public final String getRegistrationId()
    {
        return registrationId;
    }

    public final int getSelectEmoticonType()
    {
        return selectEmoticonType;
    }

    public final int getSendImageSize()
    {
        return sendImageSize;
    }

    public final String getSocketId()
    {
        return socketId;
    }

    public final String getTodayMessage()
    {
        return todayMessage;
    }

    public final String getTreeInfoKey()
    {
        return treeInfoKey;
    }

    public final String getUniqueId()
    {
        return uniqueId;
    }

    public final int getAppVersionAtRegistered()
    {
        return appVersionAtRegistered;
    }

    public void setAppVersionAtRegistered(int appVersionAtRegistered)
    {
        this.appVersionAtRegistered = appVersionAtRegistered;
    }

    public final String getUserInfoKey()
    {
        return userInfoKey;
    }

    public final long getUserSeq()
    {
        return userSeq;
    }

    public final String getValidationKey()
    {
        return validationKey;
    }

    private String name;
    private long userSeq;
    private String profileImageUrl;
    private String todayMessage;
    /**
     * getDomain takes the part after '@' from this value when domain is unset, and may replace
     * null with "".
     */
    private String id;
    private String password;
    /**
     * null means not yet derived, and getDomain fills it on first use.
     */
    private String domain;
    private String deviceId;
    private String uniqueId;
    private String validationKey;
    private String registrationId;
    private int appVersionAtRegistered;

    private boolean msgAlarm;
    private boolean preview;
    private boolean sound;
    private boolean vibrate;
    private boolean messengerAlarm;
    private boolean noteAlarm;
    /**
     * Stored and restored, but updateNotificationChannel uses the system default sound instead of
     * this value.
     */
    private String notificationUri;
    private boolean authentication;
    private boolean showContactProfile;
    private boolean showContactPosition;
    private long fontColor;

    private String treeInfoKey;
    private String userInfoKey;

    private String basicInfoNo;
    private String basicInfoName;

    private int keyboardHeight;
    private int horizontalKeyboardHeight;
    private int selectEmoticonType;
    private int sendImageSize;
    private boolean newEmoticon;

    private String socketId;

    /**
     * Set from the configuration language on load and reset, limited by the check in
     * loadPreferences.
     */
    private String deviceLocale;
    private boolean useOutBuddy;
    private boolean enableDeleteMessage;
    /**
     * fileDownload and screenCapture are never persisted; load and reset both set them to true.
     */
    private boolean fileDownload;
    private boolean screenCapture;

    private boolean deniedPermissionAlarm;
    private boolean deniedPermissionRead;
    private boolean deniedPermissionCamera;
    private boolean deniedPermissionWrite;

    /**
     * The password is shown as "****" when non-null. Every other included field, validationKey
     * among them, is printed as-is. appVersionAtRegistered, enableDeleteMessage, fileDownload,
     * screenCapture and the four permission flags are left out.
     */
    @Override
    public final String toString()
    {
        return "Account{" +
                "mName='" + name + '\'' +
                ", mUserSeq=" + userSeq +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", todayMessage='" + todayMessage + '\'' +
                ", mId='" + id + '\'' +
                ", mPassword='" + (password == null ? "null" : "****") + '\'' +
                ", mDomain='" + domain +'\'' +
                ", mDeviceId='" + deviceId + '\'' +
                ", mUniqueId='" + uniqueId + '\'' +
                ", mValidationKey='" + validationKey + '\'' +
                ", mRegistrationId='" + registrationId + '\'' +
                ", mMsgAlarm=" + msgAlarm +
                ", mPreview=" + preview +
                ", mSound=" + sound +
                ", mVibration=" + vibrate +
                ", isMessengerAlarm=" + messengerAlarm +
                ", isNoteAlarm=" + noteAlarm +
                ", mNotificationUri='" + notificationUri + '\'' +
                ", mIsAuthentication=" + authentication +
                ", mIsShowContactProfile=" + showContactProfile +
                ", mIsShowContactPosition=" + showContactPosition +
                ", fontColor=" + fontColor +
                ", treeInfoKey='" + treeInfoKey + '\'' +
                ", userInfoKey='" + userInfoKey + '\'' +
                ", basicInfoNo='" + basicInfoNo + '\'' +
                ", basicInfoName='" + basicInfoName + '\'' +
                ", keyboardHeight=" + keyboardHeight +
                ", horizontalKeyboardHeight=" + horizontalKeyboardHeight +
                ", selectEmoticonType=" + selectEmoticonType +
                ", sendImageSize=" + sendImageSize +
                ", isNewEmoticon=" + newEmoticon +
                ", socketId='" + socketId + '\'' +
                ", deviceLocale='" + deviceLocale + '\'' +
                ", isUseOutBuddy=" + useOutBuddy +
                '}';
    }
}
