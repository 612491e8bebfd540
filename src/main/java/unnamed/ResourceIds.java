package unnamed;

/** Resource id related constants. */
public final class ResourceIds {

  public static final int commonlib_ok;
  public static final int commonlib_close;
  public static final int commonlib_not_now;
  public static final int commonlib_forced_update_text;
  public static final int commonlib_optional_update_text;
  public static final int commonlib_rate_app_text;
  public static final int commonlib_rate_app_title;

  public static final int lib_shared_pref_name;


  static {
    commonlib_ok = 2131886305;
    commonlib_close = 2131886302;
    commonlib_not_now = 2131886304;
    commonlib_forced_update_text = 2131886303;
    commonlib_optional_update_text = 2131886306;
    commonlib_rate_app_text = 2131886307;
    commonlib_rate_app_title = 2131886308;

    lib_shared_pref_name = 2131888815;
  }

  public static final int status_bar_notification_info_overflow;


  static {
    status_bar_notification_info_overflow = 2131889581;

  }


  public static final int iaa_type;
  public static final int iaa_type_promotion;
  public static final int iaa_json_name;
  public static final int iaa_url;
  public static final int iaa_id;
  public static final int iaa_name;
  public static final int iaa_image_url;
  public static final int iaa_autoRedirect;
  public static final int iaa_minDisplayDuration;
  public static final int iaa_showOneTime;
  public static final int iaa_history_json_name;
  public static final int iaa_app_ids;
  public static final int iaa_appFrom;
  public static final int iaa_appTo;
  public static final int iaa_marketUrl;
  public static final int iaa_variantName;
  public static final int iaa_title;
  public static final int iaa_headerTextColor;
  public static final int iaa_headerBgColor;
  public static final int iaa_headerCloseBtnColor;
  public static final int iaa_acceptBtnText;
  public static final int iaa_acceptBtnTextColor;
  public static final int iaa_acceptBtnBgColor;
  public static final int iaa_cancelBtnTextColor;
  public static final int iaa_cancelBtnBgColor;
  public static final int iaa_acceptBtnTextStyle;
  public static final int iaa_acceptBtnTextSize;
  static {
    iaa_type = 2131888575;
    iaa_type_promotion = 2131888576;
    iaa_json_name = 2131888569;
    iaa_url = 2131888577;
    iaa_id = 2131888567;
    iaa_name = 2131888572;
    iaa_image_url = 2131888568;
    iaa_autoRedirect = 2131888560;
    iaa_minDisplayDuration = 2131888571;
    iaa_showOneTime = 2131888573;
    iaa_history_json_name = 2131888566;
    iaa_app_ids = 2131888559;
    iaa_appFrom = 2131888557;
    iaa_appTo = 2131888558;
    iaa_marketUrl = 2131888570;
    iaa_variantName = 2131888578;
    iaa_title = 2131888574;
    iaa_headerTextColor = 2131888565;
    iaa_headerBgColor = 2131888563;
    iaa_headerCloseBtnColor = 2131888564;
    iaa_acceptBtnText = 2131888553;
    iaa_acceptBtnTextColor = 2131888554;
    iaa_acceptBtnBgColor = 2131888552;
    iaa_cancelBtnTextColor = 2131888562;
    iaa_cancelBtnBgColor = 2131888561;
    iaa_acceptBtnTextStyle = 2131888556;
    iaa_acceptBtnTextSize = 2131888555;
  }


  public static final int sys_info_forcedUpdateAppId;
  public static final int sys_info_optionalUpdateAppId;
  public static final int sys_info_forcedUpdateVersion;
  public static final int sys_info_optionalUpdateVersion;
  public static final int sys_info_firstRateAppCount;
  public static final int sys_info_clickYesRateAppCount;
  public static final int sys_info_clickNoRateAppCount;
  static {
    sys_info_forcedUpdateAppId = 2131889603;
    sys_info_optionalUpdateAppId = 2131889605;
    sys_info_forcedUpdateVersion = 2131889604;
    sys_info_optionalUpdateVersion = 2131889606;
    sys_info_firstRateAppCount = 2131889602;
    sys_info_clickYesRateAppCount = 2131889601;
    sys_info_clickNoRateAppCount = 2131889600;
  }

  public static final int pref_key_IAA_id;
  public static final int pref_key_UTM_String;
  public static final int pref_key_IsPrefReferrerFetchedSuccessfully;
  public static final int pref_key_retryTime;
  public static final int pref_key_setting_iaa_title;
  public static final int pref_key_setting_iaa_url;
  public static final int pref_key_setting_iaa_id;
  public static final int pref_key_iaaName;
  public static final int pref_key_imageUrl;
  public static final int pref_key_marketUrl;
  public static final int pref_key_Installed_Time;
  public static final int pref_key_FirstRateAppCounter;
  public static final int pref_key_RetryRateAppNumber;
  public static final int pref_key_RetryRateAppCounterClickYes;
  public static final int pref_key_RetryRateAppCounterClickNo;
  public static final int pref_key_RateAppStatus;
  public static final int pref_key_RateAppYesVersion;
  public static final int pref_key_RateFinished;
  public static final int pref_key_IsFirstTimeUpdate;
  public static final int pref_key_LastLeaveTime;

  public static final int need_check_install_apps;
  public static final int pref_key_IsSuccessRegister;
  public static final int pref_key_Run_Count;
  public static final int pref_key_Last_IAA_Run_Count;
  public static final int pref_key_Last_IAA_Time;
  public static final int pref_key_Show_IAA_Link;
  public static final int pref_key_Show_IAA_Title;
  public static final int pref_key_IsProcessInstallApps;
  public static final int setting_iaa_json_name;

  static {
    pref_key_IAA_id = 2131889319;
    pref_key_UTM_String = 2131889338;
    pref_key_IsPrefReferrerFetchedSuccessfully = 2131889323;
    pref_key_retryTime = 2131889356;
    pref_key_setting_iaa_title = 2131889358;
    pref_key_setting_iaa_url = 2131889359;
    pref_key_setting_iaa_id = 2131889357;
    pref_key_iaaName = 2131889351;
    pref_key_imageUrl = 2131889354;
    pref_key_marketUrl = 2131889355;
    pref_key_Installed_Time= 2131889320;
    pref_key_FirstRateAppCounter= 2131889318;
    pref_key_RetryRateAppNumber= 2131889334;
    pref_key_RetryRateAppCounterClickYes= 2131889333;
    pref_key_RetryRateAppCounterClickNo= 2131889332;
    pref_key_RateAppStatus= 2131889329;
    pref_key_RateAppYesVersion= 2131889330;
    pref_key_RateFinished= 2131889331;
    pref_key_IsFirstTimeUpdate= 2131889321;
    pref_key_LastLeaveTime= 2131889326;
    need_check_install_apps = 2131889130;
    pref_key_IsSuccessRegister= 2131889325;
    pref_key_Run_Count= 2131889335;
    pref_key_Last_IAA_Run_Count= 2131889327;
    pref_key_Last_IAA_Time= 2131889328;
    pref_key_Show_IAA_Link= 2131889336;
    pref_key_Show_IAA_Title= 2131889337;
    pref_key_IsProcessInstallApps= 2131889324;
    setting_iaa_json_name= 2131889502;
  }


  public static final int pref_key_iaa_minDisplayDuration;
  public static final int pref_key_iaa_autoRedirect;
  public static final int pref_key_IsImageIaa;

  static {
    pref_key_iaa_minDisplayDuration= 2131889353;
    pref_key_iaa_autoRedirect= 2131889352;
    pref_key_IsImageIaa= 2131889322;
  }

  public static final int pref_key_appFrom;
  public static final int pref_key_appTo;
  public static final int pref_key_variantName;
  public static final int pref_key_headerTextColor;
  public static final int pref_key_headerBgColor;
  public static final int pref_key_headerCloseBtnColor;
  public static final int pref_key_acceptBtnText;
  public static final int pref_key_acceptBtnTextColor;
  public static final int pref_key_acceptBtnBgColor;
  public static final int pref_key_cancelBtnTextColor;
  public static final int pref_key_cancelBtnBgColor;
  public static final int pref_key_acceptBtnTextStyle;
  public static final int pref_key_acceptBtnTextSize;
  static {
    pref_key_appFrom= 2131889344;
    pref_key_appTo= 2131889345;
    pref_key_variantName= 2131889360;
    pref_key_headerTextColor= 2131889350;
    pref_key_headerBgColor= 2131889348;
    pref_key_headerCloseBtnColor= 2131889349;
    pref_key_acceptBtnText= 2131889340;
    pref_key_acceptBtnTextColor= 2131889341;
    pref_key_acceptBtnBgColor= 2131889339;
    pref_key_cancelBtnTextColor= 2131889347;
    pref_key_cancelBtnBgColor= 2131889346;
    pref_key_acceptBtnTextStyle= 2131889343;
    pref_key_acceptBtnTextSize= 2131889342;
  }

  public static final int common_google_play_services_unknown_issue;
  public static final int common_signin_button_text;
  public static final int common_signin_button_text_long;
  public static final int common_google_play_services_unsupported_text;
  public static final int common_google_play_services_update_text;
  public static final int common_google_play_services_update_button;
  public static final int common_google_play_services_update_title;
  public static final int common_google_play_services_updating_text;
  public static final int common_google_play_services_wear_update_text;
  public static final int common_google_play_services_enable_text;
  public static final int common_google_play_services_enable_button;
  public static final int common_google_play_services_enable_title;
  public static final int common_google_play_services_install_text;
  public static final int common_google_play_services_install_button;
  public static final int common_google_play_services_install_title;
  public static final int common_google_play_services_notification_ticker;
  public static final int common_google_play_services_notification_channel_name;
  public static final int common_open_on_phone;
  public static final int app_name;



  static {
    common_google_play_services_unknown_issue = 2131886292;
    common_signin_button_text = 2131886300;
    common_signin_button_text_long = 2131886301;
    common_google_play_services_unsupported_text = 2131886293;
    common_google_play_services_update_text = 2131886295;
    common_google_play_services_update_button = 2131886294;
    common_google_play_services_update_title = 2131886296;
    common_google_play_services_updating_text = 2131886297;
    common_google_play_services_wear_update_text = 2131886298;
    common_google_play_services_enable_text = 2131886285;
    common_google_play_services_enable_button = 2131886284;
    common_google_play_services_enable_title = 2131886286;
    common_google_play_services_install_text = 2131886288;
    common_google_play_services_install_button = 2131886287;
    common_google_play_services_install_title = 2131886289;
    common_google_play_services_notification_ticker = 2131886291;
    common_google_play_services_notification_channel_name = 2131886290;
    common_open_on_phone = 2131886299;
    app_name = 2131886141;
  }


}
