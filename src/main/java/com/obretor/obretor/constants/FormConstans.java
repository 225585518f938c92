/*
 * Holds the fixed endpoints and parameter names for the app's network calls. The two Google Forms
 * response URLs receive form posts. The zip lookup URL is a format string. The entry keys are the
 * POST parameter names under which field values are sent. The BASIC keys belong to the first form
 * and the ADDITIONAL keys to the second.
 */
package com.obretor.obretor.constants;

public class FormConstans {
    public static final String BASIC_FROM_URL = "https://docs.google.com/forms/d/19_9dH7SCLO6Tu6bjWNwbMLqvTjMVkHgEJ_LM9G8ZGig/formResponse";
    public static final String ADDITIONAL_FROM_URL = "https://docs.google.com/forms/d/1gmN56FISToo6vZKAcl3ajM-Dwdspqo2zhOj9KpbjhKc/formResponse";

    /**
     * Its single %s is filled with the zip code through String.format before the GET request.
     */
    public static final String ZIP_STATE_CITY_URL = "https://ziptasticapi.com/%s";

    public static final String HOME_ZIP_CODE_PARAM_BASIC = "entry.1380723808";
    public static final String WORK_ZIP_CODE_PARAM_BASIC = "entry.805876739";
    public static final String TRAVEL_TIME_PARAM_MORNING_BASIC = "entry.1951490447";
    public static final String TRAVEL_TIME_PARAM_EVENING_BASIC = "entry.1178556700";
    public static final String EMAIL_PARAM_BASIC = "entry.1149339307";
    public static final String EMAIL_PARAM_ADDITIONAL = "entry.2085995246";
    public static final String HOME_STREET_ADDRESS_PARAM_ADDITIONAL = "entry.1191588993";
    public static final String HOME_CITY_PARAM_ADDITIONAL = "entry.1827205396";
    public static final String HOME_STATE_PARAM_ADDITIONAL = "entry.863123806";
    public static final String HOME_ZIP_PARAM_ADDITIONAL = "entry.527055288";
    public static final String WORK_STREET_ADDRESS_PARAM_ADDITIONAL = "entry.756706135";
    public static final String WORK_CITY_PARAM_ADDITIONAL = "entry.1780759402";
    public static final String WORK_STATE_PARAM_ADDITIONAL = "entry.1397055976";
    public static final String WORK_ZIP_PARAM_ADDITIONAL = "entry.1081426577";
}
