package unnamed;

/**
 * The server endpoints, filled lazily from {@link UrlBuilder} by their callers, and the
 * country and character tables the app reads.
 */
public class ServerUrls {

    public static String registerUrl;
    public static String registerAltUrl;
    public static String defaultUrl;
    public static String fallbackUrl;
    public static String keyVerifyUrl;
    public static String retryUrl;
    public static String keyUrl;
    public static String backupKeyUrl;
    public static String loginUrl;
    public static String U_CHANGE_PASS;
    public static String U_RECOVERY_PASS;
    public static String changePassUrl;
    public static String changePasswordUrl;
    public static String resetEmailUrl;
    public static String emailUrl;
    public static String phoneUrl;
    public static String verifyUrl;
    public static String verifyPhoneUrl;
    public static String proInfoUrl;
    public static String updateMacAddressUrl;
    public static String serviceStatusUrl;
    public static String billingStatusUrl;
    public static String customerInfoUrl;
    public static String uploadUrl;
    public static String downloadUrl;
    public static String backupDownloadUrl;
    public static String sendLogUrl;
    public static String versionUrl;
    public static String googlePlayKey;
    public static String checkUserUrl;
    public static String checkUserBackupUrl;
    public static String serverUrl;
    public static String quotaUrl;
    public static String configUrl;
    public static String registerDeviceUrl;
    public static String url;

    /** Dialling codes (without "+"), in step with {@link #COUNTRY_NAMES}. */
    public static String[] COUNTRY_CODES = new String[]{
            "93", "355", "213", "1684", "376", "244", "1264", "1268", "54", "374", "297", "61",
            "43", "994", "1242", "973", "880", "1246", "375", "32", "501", "229", "1441", "975",
            "591", "387", "267", "55", "1284", "673", "359", "226", "257", "855", "237", "1",
            "238", "1345", "236", "235", "56", "86", "57", "269", "242", "243", "682", "506",
            "225", "385", "53", "599", "357", "420", "45", "253", "1767", "1809", "670", "593",
            "20", "503", "240", "291", "372", "268", "251", "500", "298", "679", "358", "33",
            "594", "689", "241", "220", "995", "49", "233", "350", "30", "299", "1473", "590",
            "1671", "502", "224", "245", "592", "509", "504", "852", "36", "354", "91", "62", "98",
            "964", "353", "972", "39", "1876", "81", "962", "7", "254", "686", "850", "82", "965",
            "996", "856", "371", "961", "266", "231", "218", "423", "370", "352", "853", "261",
            "265", "60", "960", "223", "356", "692", "596", "222", "230", "52", "691", "373",
            "377", "976", "382", "1664", "212", "258", "95", "264", "674", "977", "31", "687",
            "64", "505", "227", "234", "389", "1670", "47", "968", "92", "680", "970", "507",
            "675", "595", "51", "63", "48", "351", "1787", "974", "262", "40", "7", "250", "1869",
            "1758", "1784", "685", "378", "239", "966", "221", "381", "248", "232", "65", "421",
            "386", "677", "252", "27", "211", "34", "94", "249", "597", "46", "41", "963", "886",
            "992", "255", "66", "228", "676", "1868", "216", "90", "993", "1649", "688", "256",
            "380", "971", "44", "1", "598", "1340", "998", "678", "39", "58", "84", "967", "260",
            "263"
    };

    public static String[] COUNTRY_NAMES = new String[]{
            "Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla",
            "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria",
            "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium",
            "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia", "Bosnia and Herzegovina",
            "Botswana", "Brazil", "British Virgin Islands", "Brunei", "Bulgaria", "Burkina Faso",
            "Burundi", "Cambodia", "Cameroon", "Canada", "Cape Verde", "Cayman Islands",
            "Central African Republic", "Chad", "Chile", "China", "Colombia", "Comoros", "Congo",
            "Congo, Democratic Republic", "Cook Islands", "Costa Rica", "Cote d'Ivoire", "Croatia",
            "Cuba", "Curacao", "Cyprus", "Czech Republic", "Denmark", "Djibouti", "Dominica",
            "Dominican Republic", "East Timor", "Ecuador", "Egypt", "El Salvador",
            "Equatorial Guinea", "Eritrea", "Estonia", "Eswatini", "Ethiopia", "Falkland Islands",
            "Faroe Islands", "Fiji", "Finland", "France", "French Guiana", "French Polynesia",
            "Gabon", "Gambia", "Georgia", "Germany", "Ghana", "Gibraltar", "Greece", "Greenland",
            "Grenada", "Guadeloupe", "Guam", "Guatemala", "Guinea", "Guinea-Bissau", "Guyana",
            "Haiti", "Honduras", "Hong Kong", "Hungary", "Iceland", "India", "Indonesia", "Iran",
            "Iraq", "Ireland", "Israel", "Italy", "Jamaica", "Japan", "Jordan", "Kazakhstan",
            "Kenya", "Kiribati", "Korea, North", "Korea, South", "Kuwait", "Kyrgyzstan", "Laos",
            "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein", "Lithuania",
            "Luxembourg", "Macau", "Madagascar", "Malawi", "Malaysia", "Maldives", "Mali", "Malta",
            "Marshall Islands", "Martinique", "Mauritania", "Mauritius", "Mexico", "Micronesia",
            "Moldova", "Monaco", "Mongolia", "Montenegro", "Montserrat", "Morocco", "Mozambique",
            "Myanmar", "Namibia", "Nauru", "Nepal", "Netherlands", "New Caledonia", "New Zealand",
            "Nicaragua", "Niger", "Nigeria", "North Macedonia", "Northern Mariana Islands",
            "Norway", "Oman", "Pakistan", "Palau", "Palestine", "Panama", "Papua New Guinea",
            "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "Puerto Rico", "Qatar",
            "Reunion", "Romania", "Russia", "Rwanda", "Saint Kitts and Nevis", "Saint Lucia",
            "Saint Vincent and the Grenadines", "Samoa", "San Marino", "Sao Tome and Principe",
            "Saudi Arabia", "Senegal", "Serbia", "Seychelles", "Sierra Leone", "Singapore",
            "Slovakia", "Slovenia", "Solomon Islands", "Somalia", "South Africa", "South Sudan",
            "Spain", "Sri Lanka", "Sudan", "Suriname", "Sweden", "Switzerland", "Syria", "Taiwan",
            "Tajikistan", "Tanzania", "Thailand", "Togo", "Tonga", "Trinidad and Tobago",
            "Tunisia", "Turkey", "Turkmenistan", "Turks and Caicos Islands", "Tuvalu", "Uganda",
            "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay",
            "US Virgin Islands", "Uzbekistan", "Vanuatu", "Vatican City", "Venezuela", "Vietnam",
            "Yemen", "Zambia", "Zimbabwe"
    };

    /**
     * Vietnamese letters with diacritics, sorted for {@link java.util.Arrays#binarySearch}, and the
     * plain letters {@link AppUtils#substituteChars} puts in their place.
     */
    public static char[] sortedChars = ("ÀÁÂÃÈÉÊÌÍÒÓÔÕÙÚÝàáâãèéêìíòóôõùúýĂă"
            + "ĐđĨĩŨũƠơƯưẠạẢảẤấẦầẨẩẪẫẬậẮắẰằẲẳẴẵẶặ"
            + "ẸẹẺẻẼẽẾếỀềỂểỄễỆệỈỉỊịỌọỎỏỐốỒồỔổỖỗỘộ"
            + "ỚớỜờỞởỠỡỢợỤụỦủỨứỪừỬửỮữỰựỲỳỴỵỶỷỸỹ").toCharArray();

    public static char[] replacementChars = ("AAAAEEEIIOOOOUUYaaaaeeeiioooouuyAa"
            + "DdIiUuOoUuAaAaAaAaAaAaAaAaAaAaAaAa"
            + "EeEeEeEeEeEeEeEeIiIiOoOoOoOoOoOoOo"
            + "OoOoOoOoOoUuUuUuUuUuUuUuYyYyYyYy").toCharArray();
}
