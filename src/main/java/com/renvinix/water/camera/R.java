package com.renvinix.water.camera;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static  int radio_back_groud= 2131165511;
    public static  int radio_group_back_groud= 2131165512;
  }

  public static final class id {
    private id() {}

    public static  int chronometer= 2131230853;
    public static  int mc_watermark_container= 2131231085;
    public static  int ot_camera= 2131231108;
    public static  int radio1= 2131231138;
    public static  int radio2= 2131231139;
    public static  int radio3= 2131231140;
    public static  int radioGroup= 2131231141;
    public static  int v_camera_backround= 2131231308;
    public static  int water_camera_layout= 2131231328;
    public static  int zoomText= 2131231334;
  }

  public static final class layout {
    private layout() {}

    public static  int camera_fragment= 2131427358;
    public static  int camera_fragment_back= 2131427359;
  }

  public static final class string {
    private string() {}

    public static  int app_name= 2131689500;
    public static  int base_copy= 2131689502;
    public static  int base_error_code= 2131689503;
    public static  int base_error_forbidden= 2131689504;
    public static  int base_error_no_authority= 2131689505;
    public static  int base_error_not_found= 2131689506;
    public static  int base_error_server_error= 2131689507;
    public static  int base_error_service_unavailable= 2131689508;
    public static  int base_error_timeout= 2131689509;
    public static  int base_host_unknown= 2131689510;
    public static  int base_label_cancel= 2131689511;
    public static  int base_label_commit= 2131689512;
    public static  int base_network_connect_error= 2131689513;
    public static  int base_network_error= 2131689514;
    public static  int base_network_parse_error= 2131689515;
    public static  int base_open_gps= 2131689516;
    public static  int base_permission_gps_tip= 2131689517;
    public static  int base_permission_set_tip= 2131689518;
    public static  int base_select= 2131689519;
    public static  int base_ssl_error= 2131689520;
    public static  int base_the_day_before_yesterday= 2131689521;
    public static  int base_timeout= 2131689522;
    public static  int base_tip_open_gps= 2131689523;
    public static  int base_tip_title= 2131689524;
    public static  int base_unit_day= 2131689525;
    public static  int base_unit_hour= 2131689526;
    public static  int base_unit_millis_second= 2131689527;
    public static  int base_unit_minite= 2131689528;
    public static  int base_unit_second= 2131689529;
    public static  int base_unkown_error= 2131689530;
    public static  int base_waiting= 2131689531;
    public static  int base_whether_delete= 2131689532;
    public static  int base_yesterday= 2131689533;
    public static  int camera_can_not_find_watermark= 2131689535;
    public static  int camera_cannt_find_category_by_code= 2131689536;
    public static  int camera_category= 2131689537;
    public static  int camera_category_tip= 2131689538;
    public static  int camera_common_watermark= 2131689539;
    public static  int camera_complete_continue= 2131689540;
    public static  int camera_data_error= 2131689541;
    public static  int camera_data_getting= 2131689542;
    public static  int camera_device_not_support_orientatiaon= 2131689543;
    public static  int camera_error_cannot_got= 2131689544;
    public static  int camera_exit_tip_when_audio_recording= 2131689545;
    public static  int camera_exit_tip_when_recording= 2131689546;
    public static  int camera_has_not_save_photo= 2131689547;
    public static  int camera_label_save_not_support= 2131689548;
    public static  int camera_label_saved= 2131689549;
    public static  int camera_loadding_watermark_error= 2131689550;
    public static  int camera_meter= 2131689551;
    public static  int camera_more_setting= 2131689552;
    public static  int camera_operate= 2131689553;
    public static  int camera_photo_save= 2131689554;
    public static  int camera_photo_too_big= 2131689555;
    public static  int camera_pic_brower_delete= 2131689556;
    public static  int camera_pic_brower_save= 2131689557;
    public static  int camera_point= 2131689558;
    public static  int camera_recent_watermark= 2131689559;
    public static  int camera_record= 2131689560;
    public static  int camera_remark= 2131689561;
    public static  int camera_remark_bt_commit= 2131689562;
    public static  int camera_remark_info_input= 2131689563;
    public static  int camera_remark_over_notice= 2131689564;
    public static  int camera_search_nearby_position= 2131689565;
    public static  int camera_select_category= 2131689566;
    public static  int camera_select_position= 2131689567;
    public static  int camera_send= 2131689568;
    public static  int camera_setting_pop_notice= 2131689569;
    public static  int camera_setting_pop_title= 2131689570;
    public static  int camera_sound_record= 2131689571;
    public static  int camera_take_photo_available_count= 2131689572;
    public static  int camera_take_picture= 2131689573;
    public static  int camera_take_picture_tip= 2131689574;
    public static  int camera_text_loading_progress= 2131689575;
    public static  int camera_tip_has_no_category= 2131689576;
    public static  int camera_tip_manage_on_pc= 2131689577;
    public static  int camera_tip_mode_album_exit= 2131689578;
    public static  int camera_tip_select_category= 2131689579;
    public static  int camera_tip_select_position= 2131689580;
    public static  int camera_toast_no_data_retry= 2131689581;
    public static  int camera_tool_feedback= 2131689582;
    public static  int camera_tool_flash= 2131689583;
    public static  int camera_tool_ratio= 2131689584;
    public static  int camera_tool_reverse= 2131689585;
    public static  int camera_tool_transparency= 2131689586;
    public static  int camera_video_time_too_short= 2131689587;
    public static  int camera_watermark= 2131689588;
    public static  int camera_watermark_can_not_use= 2131689589;
    public static  int camera_watermark_edit= 2131689590;
    public static  int camera_watermark_edit_content= 2131689591;
    public static  int camera_watermark_edit_hint= 2131689592;
    public static  int camera_watermark_edit_style= 2131689593;
    public static  int camera_watermark_edit_title= 2131689594;
    public static  int camera_watermark_loading_tip= 2131689595;
    public static  int camera_watermark_modify= 2131689596;
    public static  int camera_watermark_quick_error= 2131689597;
    public static  int camera_watermark_quick_name= 2131689598;
    public static  int camera_watermark_room= 2131689599;
    public static  int camera_watermark_style_color= 2131689600;
    public static  int camera_watermark_style_set= 2131689601;
    public static  int camera_watermark_style_trance= 2131689602;
    public static  int camera_watermark_style_width= 2131689603;
    public static  int camera_watermark_switch_notice= 2131689604;
    public static  int customactivityoncrash_error_activity_close_app= 2131689631;
    public static  int customactivityoncrash_error_activity_error_details= 2131689632;
    public static  int customactivityoncrash_error_activity_error_details_clipboard_label= 2131689633;
    public static  int customactivityoncrash_error_activity_error_details_close= 2131689634;
    public static  int customactivityoncrash_error_activity_error_details_copied= 2131689635;
    public static  int customactivityoncrash_error_activity_error_details_copy= 2131689636;
    public static  int customactivityoncrash_error_activity_error_details_title= 2131689637;
    public static  int customactivityoncrash_error_activity_error_occurred_explanation= 2131689638;
    public static  int customactivityoncrash_error_activity_restart_app= 2131689639;
    public static  int status_empty_msg= 2131690034;
    public static  int status_error_msg= 2131690035;
    public static  int status_retry_msg= 2131690036;
    public static  int words_clear= 2131690089;
    public static  int words_input_title= 2131690090;
  }
}
