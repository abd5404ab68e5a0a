/*
 * Gathers the web service addresses and the string keys the app uses with them. Every endpoint is
 * API_BASE_URL followed by a method name, so changing the base moves all endpoints together. The
 * image address is a separate constant that the article adapter prefixes to built file names. The
 * keys under Parameters are plain strings with no link to any endpoint in this class.
 */
package com.melnotro.base;

public class Constants {

    public static final String API_BASE_URL = "http://news-service.example/app/WebServiceFIR.asmx/";

    // Web service endpoints
    public static final String API_GET_CATEGORIES = API_BASE_URL + "GetCategoriesList";
    /**
     * Each endpoint joins constant strings, so the compiler can fold the full address into a
     * single constant.
     */
    public static final String API_GET_SUB_CATEGORIES = API_BASE_URL + "GetSubCategories";
    public static final String API_DEL_TOKEN = API_BASE_URL + "DelDeviceInfo";
    public static final String API_GET_TOKEN = API_BASE_URL + "AddDeviceInfo";
    public static final String API_GET_ARTICLE_LIST = API_BASE_URL + "GetArticleList";
    public static final String API_GET_SUB_ARTICLE_LIST = API_BASE_URL + "GetSubCatArticleList";
    public static final String API_GET_ARTICLE_Detail = API_BASE_URL + "GetSingleArticleDetail";
    /**
     * This address is not derived from API_BASE_URL and must be changed on its own if the host
     * moves.
     */
    public static final String API_GET_IMAGE =
            "http://news-service.example/app/images/news/";


    //Parameters
    public static final String PARAM_CATEGORY_CODE = "CGRYCODE";
    public static final String PARAM_CATEGORY_NAME = "CGRYNAME";
    public static final String PARAM_CATEGORY_DESCRIPTION = "CGRYDESC";
    public static final String PARAM_SUB_CATEGORY_CODE = "SUBCCODE";
    public static final String PARAM_SUB_CATEGORY_NAME = "SUBCNAME";
    public static final String PARAM_SUB_CATEGORY_DESCRIPTION = "SUBCDESC";
    public static final String PARAM_OFFSET_VALUE = "OffsetValue";
    public static final String PARAM_ARTICLE_CODE="ARTICLECODE";
    public static final String PARAM_ARTICLE_HEADING="ARTICLEHEAD";
    public static final String PARAM_ARTICLE_DESCRIPTION="ARTICLEDESC";
    public static final String PARAM_ARTICLE_BODY="ARTICLEBODY";
    public static final String PARAM_ARTICLE_PERMALINK="PERMALINK";
    public static final String PARAM_ARTICLE_DATE="DATE";

}
