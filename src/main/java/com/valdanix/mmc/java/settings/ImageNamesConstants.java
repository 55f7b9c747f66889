/*
 * Holds the file names of the PNG images the interface draws, as String constants that screens use
 * instead of repeating the literals. The class has no methods and no state. Every field is a
 * static final String set to a literal, which makes it a compile-time constant that javac copies
 * into each class that reads it. Changing a value therefore means recompiling those readers as
 * well as this class. Most names come in pairs whose file names differ only in an _on/_off or
 * _focus/_blur suffix, one for each state of the same control.
 */
package com.valdanix.mmc.java.settings;

public class ImageNamesConstants {
    /**
     * Screen-wide images. Each value is a bare file name with its .png extension and no folder, so
     * whatever loads it has to supply the location.
     */
    public static final String SPLASH_SCREEN                = "splash.png";
    public static final String BACKGROUND                   = "background.png";
    public static final String BACKGROUND_SUBNAV            = "background_withSubNav.png";
    
    /**
     * Header images, one per header style. The two _CONNET constants keep that spelling in their
     * names while their file names read employeeConnect and managerConnect, so a search by
     * constant name and a search by file name use different text.
     */
    public static final String HEADER_STANDARD              = "header_standard.png";
    public static final String HEADER_SUBNAV                = "header_subNav.png";
    public static final String HEADER_EMPLOYEE_CONNET       = "header_employeeConnect.png";
    public static final String HEADER_MANAGER_CONNET        = "header_managerConnect.png";
    
    /**
     * Main-menu buttons in on and off states. The punch pair points to btn_punch_*.png, without
     * the main_ part its constant names carry, unlike the manager and time pairs.
     */
    public static final String BTN_MAIN_MANAGER_ON          = "btn_main_manager_on.png";
    public static final String BTN_MAIN_MANAGER_OFF         = "btn_main_manager_off.png";
    public static final String BTN_MAIN_PUNCH_ON            = "btn_punch_on.png";
    public static final String BTN_MAIN_PUNCH_OFF           = "btn_punch_off.png";
    public static final String BTN_MAIN_TIME_ON             = "btn_main_time_on.png";
    public static final String BTN_MAIN_TIME_OFF            = "btn_main_time_off.png";
    
    /**
     * Manager-area buttons, each an _on/_off pair. Renaming an image file means updating both
     * constants of its pair.
     */
    public static final String BTN_APPROVALS_ON             = "btn_approvals_on.png";
    public static final String BTN_APPROVALS_OFF            = "btn_approvals_off.png";
    public static final String BTN_EMPLOYEES_ON             = "btn_employees_on.png";
    public static final String BTN_EMPLOYEES_OFF            = "btn_employees_off.png";
    public static final String BTN_OPERATIONS_ON            = "btn_operations_on.png";
    public static final String BTN_OPERATIONS_OFF           = "btn_operations_off.png";
    
    /**
     * BTN_REQUEST_* point to btn_requests_*, with a plural file name, so a file name cannot be
     * derived from its constant name.
     */
    public static final String BTN_SCHEDULE_ON              = "btn_schedule_on.png";
    public static final String BTN_SCHEDULE_OFF             = "btn_schedule_off.png";
    public static final String BTN_REQUEST_ON               = "btn_requests_on.png";
    public static final String BTN_REQUEST_OFF              = "btn_requests_off.png";
    public static final String BTN_SHIFT_SIGNUP_ON          = "btn_shift_signup_on.png";
    public static final String BTN_SHIFT_SIGNUP_OFF         = "btn_shift_signup_off.png";
    public static final String BTN_ACCRUALS_ON              = "btn_accruals_on.png";
    public static final String BTN_ACCRUALS_OFF             = "btn_accruals_off.png";
    
    /**
     * BTN_MESSAGES_* point to btn_messaging_* files, another case where the constant and file
     * names differ.
     */
    public static final String BTN_MESSAGES_ON              = "btn_messaging_on.png";
    public static final String BTN_MESSAGES_OFF             = "btn_messaging_off.png";
    public static final String BTN_HISTORY_ON               = "btn_history_on.png";
    public static final String BTN_HISTORY_OFF              = "btn_history_off.png";
    public static final String BTN_HELP_ON                  = "btn_help_on.png";
    public static final String BTN_HELP_OFF                 = "btn_help_off.png";
    public static final String BTN_BENEFITS_ON              = "btn_benefits_on.png";
    public static final String BTN_BENEFITS_OFF             = "btn_benefits_off.png";
    
    /**
     * BTN_TIME_* (btn_time_*) and BTN_MAIN_TIME_* (btn_main_time_*) are distinct files.
     * BTN_TIME_ENTRY_* uses btn_timeentry_*, with no underscore between the two words.
     */
    public static final String BTN_TIME_ON                  = "btn_time_on.png";
    public static final String BTN_TIME_OFF                 = "btn_time_off.png";
    public static final String BTN_FORM_ON                  = "btn_forms_on.png";
    public static final String BTN_FORM_OFF                 = "btn_forms_off.png";
    public static final String BTN_TIME_ENTRY_ON            = "btn_timeentry_on.png";
    public static final String BTN_TIME_ENTRY_OFF           = "btn_timeentry_off.png";
    public static final String BTN_401K_ON                  = "btn_401k_on.png";
    public static final String BTN_401K_OFF                 = "btn_401k_off.png";
    public static final String BTN_TEAM_SCHEDULE_ON         = "btn_team_schedule_on.png";
    public static final String BTN_TEAM_SCHEDULE_OFF        = "btn_team_schedule_off.png";
    public static final String BTN_WORK_FEED_ON             = "btn_work_feed_on.png";
    public static final String BTN_WORK_FEED_OFF            = "btn_work_feed_off.png";
    
    /**
     * The off constant of the contact-us pair is spelled BTN_CONTANT_US_OFF, so code that picks
     * between the two states must use both names exactly as they stand.
     */
    public static final String BTN_CONTACT_US_ON            = "btn_contact_us_on.png";
    public static final String BTN_CONTANT_US_OFF           = "btn_contact_us_off.png";
    public static final String BTN_SIGNOFF_ON               = "btn_signoff_on.png";
    public static final String BTN_SIGNOFF_OFF              = "btn_signoff_off.png";
    
    /**
     * The exception icon has both states, while the regular and overtime icons below have only an
     * _off name.
     */
    public static final String ICON_EXCEPTIONS_ON           = "icon_exceptions_on.png";
    public static final String ICON_EXCEPTIONS_OFF          = "icon_exceptions_off.png";
    public static final String ICON_REGULAR_OFF             = "icon_regular_off.png";
    public static final String ICON_OVERTIME_OFF            = "icon_overtime_off.png";
    
    public static final String SMALL_BTN_ON                 = "small_btn_on.png";
    public static final String SMALL_BTN_OFF                = "small_btn_off.png";
    
    /**
     * BTN_LOG_OFF and BTN_LOG_ON are the off and on images of one small log-in button. Unlike the
     * other pairs, off is listed before on.
     */
    public static final String BTN_LOG_OFF                  = "small_btn_log_in_off.png";
    public static final String BTN_LOG_ON                   = "small_btn_log_in_on.png";
    
    /**
     * From here through DROPDOWN_ARROW_BLUR the pairs use _focus/_blur suffixes rather than
     * _on/_off.
     */
    public static final String BTN_TAKE_PHOTO_FOCUS         = "btn_addPhoto_focus.png";
    public static final String BTN_TAKE_PHOTO_BLUR          = "btn_addPhoto_blur.png";
    public static final String BTN_TAKE_VIDEO_FOCUS         = "btn_addVideo_focus.png";
    public static final String BTN_TAKE_VIDEO_BLUR          = "btn_addVideo_blur.png";
    public static final String BTN_TAKE_AUDIO_FOCUS         = "btn_addAudio_focus.png";
    public static final String BTN_TAKE_AUDIO_BLUR          = "btn_addAudio_blur.png";
    
    /**
     * The file names use goBack and goNext while the constants say BACK and NEXT.
     */
    public static final String BTN_BACK_FOCUS               = "btn_goBack_focus.png";
    public static final String BTN_BACK_BLUR                = "btn_goBack_blur.png";
    public static final String BTN_NEXT_FOCUS               = "btn_goNext_focus.png";
    public static final String BTN_NEXT_BLUR                = "btn_goNext_blur.png";
    public static final String BTN_DONE_FOCUS               = "btn_done_focus.png";
    public static final String BTN_DONE_BLUR                = "btn_done_blur.png";
    
    /**
     * The index and guide pairs map to btn_indexView_* and btn_guideView_* files.
     */
    public static final String BTN_INDEX_FOCUS              = "btn_indexView_focus.png";
    public static final String BTN_INDEX_BLUR               = "btn_indexView_blur.png";
    public static final String BTN_GUIDE_FOCUS              = "btn_guideView_focus.png";
    public static final String BTN_GUIDE_BLUR               = "btn_guideView_blur.png";
    
    /**
     * The preview, remove and browse pairs follow the plain btn_<name>_focus/blur file pattern.
     */
    public static final String BTN_PREVIEW_FOCUS            = "btn_preview_focus.png";
    public static final String BTN_PREVIEW_BLUR             = "btn_preview_blur.png";
    public static final String BTN_REMOVE_FOCUS             = "btn_remove_focus.png";
    public static final String BTN_REMOVE_BLUR              = "btn_remove_blur.png";
    public static final String BTN_BROWSE_FOCUS             = "btn_browse_focus.png";
    public static final String BTN_BROWSE_BLUR              = "btn_browse_blur.png";
    
    /**
     * The drop-down arrow file names start with arrow_dropList, not with the DROPDOWN prefix of
     * the constants.
     */
    public static final String DROPDOWN_ARROW_FOCUS         = "arrow_dropList_focus.png";
    public static final String DROPDOWN_ARROW_BLUR          = "arrow_dropList_blur.png";
    
    /**
     * Direction arrows go back to the _on/_off suffix, and only left, right and down are defined.
     */
    public static final String ARROW_LEFT_ON                = "arrow_left_on.png";
    public static final String ARROW_LEFT_OFF               = "arrow_left_off.png";
    public static final String ARROW_RIGHT_ON               = "arrow_right_on.png";
    public static final String ARROW_RIGHT_OFF              = "arrow_right_off.png";
    public static final String ARROW_DOWN_ON                = "arrow_down_on.png";
    public static final String ARROW_DOWN_OFF               = "arrow_down_off.png";

}
