/*
 * Holds three base URLs and builds every network address by appending a path to one of them. The
 * server base serves the query, user, model and product APIs. The upload base serves model files
 * and thumbnails. The download base serves product images, PDF previews and transform images.
 * applyBaseUrls sets the defaults, switches to test bases in debug mode and applies any server.url
 * system property. SystemInfoHandler may later replace bases through the setters.
 */
package com.melribex.lego.guide.ui.proguard;

import android.util.Log;

import com.melribex.lego.entity.LocalizedText;

public class UrlGenerator {

    public static final String TAG = "UrlGenerator";

    public static final String PRODUCT_IMAGE_PATH = "images/product/";

    public static final String PDF_PREVIEW_PATH = "pdfs/preview/";

    /**
     * No trailing slash here; applyBaseUrls adds one, since every getter concatenates paths
     * directly onto the base.
     */
    public static final String DEFAULT_SERVER_URL = "http://www.server.example/legoguide/server";

    public static final String DEFAULT_UPLOAD_URL = "http://www.server.example/legoguide/server/uploads/";

    private static UrlGenerator instance = null;

    /**
     * Package-private and written by applyBaseUrls and the setters; the setters add no slash, so
     * callers must pass one.
     */
    String uploadBaseUrl = DEFAULT_UPLOAD_URL;

    String serverBaseUrl = DEFAULT_SERVER_URL;

    /**
     * Set only here and, when server.url is present, by applyBaseUrls; debug mode leaves it
     * unchanged.
     */
    String downloadBaseUrl = "http://cdn.server.example/legoguide/server/";

    String testUploadBaseUrl = "http://203.0.113.10/legoguide/server/uploads/";

    String testServerBaseUrl = "http://203.0.113.10/legoguide/server/";

    boolean debugMode = false;

    /**
     * Applying the bases at construction means the first getInstance call already honours
     * server.url.
     */
    private UrlGenerator() {
        applyBaseUrls();
    }

    public static UrlGenerator getInstance() {
        if (instance == null) {
            instance = new UrlGenerator();
        }
        return instance;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Re-runs applyBaseUrls, which discards any server or upload base set earlier by
     * SystemInfoHandler.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        if (isDebugMode()) {
            Log.i(TAG, "debug mode. set URL to test url");
        }
        applyBaseUrls();
    }

    /**
     * Both bases are reset to the defaults first, so turning debug mode off restores them.
     */
    public void applyBaseUrls() {
        serverBaseUrl = DEFAULT_SERVER_URL;
        uploadBaseUrl = DEFAULT_UPLOAD_URL;
        if (isDebugMode()) {
            Log.i(TAG, "debug mode. set URL to test url");
            uploadBaseUrl = testUploadBaseUrl;
            serverBaseUrl = testServerBaseUrl;
        }
        // the system property server.url, when set, points all three bases at one server, in either mode
        String url = System.getProperty("server.url");
        if (url != null) {
            // A property value "X" gives server base "X/", upload base "X/uploads/" and download
            // base "X/".
            serverBaseUrl = url.endsWith("/") ? url : url + "/";
            uploadBaseUrl = serverBaseUrl + "uploads/";
            downloadBaseUrl = serverBaseUrl;
        }
        // Guarantees the trailing slash for both bases in every branch, including a test base or
        // property value without one.
        if (!serverBaseUrl.endsWith("/")) {
            serverBaseUrl = serverBaseUrl + "/";
        }
        if (!uploadBaseUrl.endsWith("/")) {
            uploadBaseUrl = uploadBaseUrl + "/";
        }
    }

    public void setUploadBaseUrl(String baseUrl) {
        uploadBaseUrl = baseUrl;
    }

    public void setServerBaseUrl(String baseUrl) {
        serverBaseUrl = baseUrl;
    }

    public void setDownloadBaseUrl(String downloadBaseUrl) {
        this.downloadBaseUrl = downloadBaseUrl;
    }


    /**
     * The detected locale is the last path segment.
     */
    public static String getSystemInfoUrl() {
        return getInstance().serverBaseUrl + String.format("query/System/%s", LocalizedText.detectLocale());
    }

    public static String getPartInfoUrl(int partId) {
        return getInstance().serverBaseUrl + String.format("query/PartInfo/%d/%s", partId, LocalizedText.detectLocale());
    }

    /**
     * Paged queries put timestamp then page before the locale: getPartsUrl(0, 2) gives the server
     * base plus "query/Parts/0/2/" and the locale.
     */
    public static String getPartsUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/Parts/%d/%d/%s", timestamp, page, LocalizedText.detectLocale());
    }

    public static String getProductsUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/Products/%d/%d/%s", timestamp, page, LocalizedText.detectLocale());
    }

    public static String getProductListUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/product_list/%d/%d/%s", timestamp, page, LocalizedText.detectLocale());
    }

    public static String getModelsUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/Models/%d/%d/%s", timestamp, page, LocalizedText.detectLocale());
    }

    public static String getModelListUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/model_list/%d/%d/%s", timestamp, page, LocalizedText.detectLocale());
    }

    /**
     * The map, theme, category and product-model queries carry no locale segment.
     */
    public static String getDesignIdMapsUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/DesignIdMaps/%d/%d", timestamp, page);
    }

    public static String getPartIdMapsUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/PartIdMaps/%d/%d", timestamp, page);
    }

    public static String getColorMapsUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/ColorMaps/%d/%d", timestamp, page);
    }

    public static String getThemesUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/Themes/%d/%d", timestamp, page);
    }

    public static String getCategoriesUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/Categories/%d/%d", timestamp, page);
    }

    public static String getProductModelsUrl(long timestamp, int page) {
        return getInstance().serverBaseUrl + String.format("query/ProductModels/%d/%d", timestamp, page);
    }

    /**
     * User, model and product endpoints are fixed paths on the server base.
     */
    public static String getRegisterUrl() {
        return getInstance().serverBaseUrl + "user/register";
    }

    public static String getLoginUrl() {
        return getInstance().serverBaseUrl + "user/login";
    }

    public static String getWeChatLoginUrl() {
        return getInstance().serverBaseUrl + "user/login_wx";
    }

    public static String getSignInUrl() {
        return getInstance().serverBaseUrl + "user/sign_in";
    }

    public static String getChangePasswordUrl() {
        return getInstance().serverBaseUrl + "user/change_pass";
    }

    public static String getLostPasswordUrl() {
        return getInstance().serverBaseUrl + "user/lost_pass";
    }

    public static String getUpdateUserInfoUrl() {
        return getInstance().serverBaseUrl + "user/update_user_info";
    }

    public static String getUserInfoUrl() {
        return getInstance().serverBaseUrl + "user/get_user_info";
    }

    public static String getUpdateAvatarUrl() {
        return getInstance().serverBaseUrl + "user/update_user_avatar";
    }

    public static String getBalanceUrl() {
        return getInstance().serverBaseUrl + "user/query_balance";
    }

    public static String getHistoryUrl() {
        return getInstance().serverBaseUrl + "user/query_history";
    }

    public static String getModelCommentUrl() {
        return getInstance().serverBaseUrl + "model/comment";
    }

    public static String getModelCommentQueryUrl() {
        return getInstance().serverBaseUrl + "model/query_comment";
    }

    public static String getModelLikeUrl() {
        return getInstance().serverBaseUrl + "model/like";
    }

    public static String getModelDynamicUrl() {
        return getInstance().serverBaseUrl + "model/query_dynamic";
    }

    public static String getModelQueryUrl() {
        return getInstance().serverBaseUrl + "model/query";
    }

    public static String getProductImageQueryUrl() {
        return getInstance().serverBaseUrl + "product/query_image";
    }

    public static String getProductPdfQueryUrl() {
        return getInstance().serverBaseUrl + "product/query_pdf";
    }

    public static String getProductPurchaseUrl() {
        return getInstance().serverBaseUrl + "product/query_purchase";
    }

    public static String getPdfPreviewQueryUrl() {
        return getInstance().serverBaseUrl + "product/query_pdf_preview";
    }

    public static String getProductQueryUrl() {
        return getInstance().serverBaseUrl + "product/query";
    }

    /**
     * The code is preceded by "l": product code "123" gives "product/l123.jpg" on the upload base.
     */
    public static String getProductThumbnailUrl(final String productCode) {
        return getInstance().uploadBaseUrl + String.format("product/l%s.jpg", productCode);
    }

    public static String getModelImageUrl(final String modelCode) {
        return getInstance().uploadBaseUrl + String.format("model/%s.png", modelCode);
    }

    /**
     * Uses the same ".lmz" name that ModelDownloadManager gives the local copy.
     */
    public static String getModelFileUrl(final String modelCode) {
        return getInstance().uploadBaseUrl + String.format("model/%s.lmz", modelCode);
    }

    public static String getThemeImageUrl(final String themeId) {
        return getInstance().uploadBaseUrl + String.format("theme/th_%s.png", themeId);
    }

    public static String getProductDynamicUrl() {
        return getInstance().serverBaseUrl + "product/query_dynamic";
    }

    public static String getProductLikeUrl() {
        return getInstance().serverBaseUrl + "product/like";
    }

    public static String getProductCommentQueryUrl() {
        return getInstance().serverBaseUrl + "product/query_comment";
    }

    public static String getProductCommentUrl() {
        return getInstance().serverBaseUrl + "product/comment";
    }

    /**
     * The file name comes from getTransformFileName, so the same id always maps to the same
     * address.
     */
    public static String getTransformUrl(int itemId) {
        return getInstance().downloadBaseUrl + "transform/" + getTransformFileName(itemId);
    }

    /**
     * The format puts filename before set number, then the file format as its own segment:
     * setNumber "A", filename "B", format "C" gives the download base plus "images/product/B/A/C".
     */
    public static String getProductImageUrl(final String setNumber, final String filename, final String fileFormat) {
        return String.format("%s%s%s/%s/%s", getInstance().downloadBaseUrl, PRODUCT_IMAGE_PATH, filename, setNumber, fileFormat);
    }

    public static String getProductImageThumbnailUrl(final String setNumber, final String filename, final String fileFormat) {
        return String.format("%s%s%s/%s/thumbnail/%s", getInstance().downloadBaseUrl, PRODUCT_IMAGE_PATH, filename, setNumber, fileFormat);
    }

    /**
     * pdfId 7, page 3 gives the download base plus "pdfs/preview/7/3.jpg".
     */
    public static String getPdfPreviewPageUrl(int pdfId, int page) {
        return String.format("%s%s%d/%d.jpg", getInstance().downloadBaseUrl, PDF_PREVIEW_PATH, pdfId, page);
    }

    public static String getPdfPreviewThumbnailUrl(int pdfId, int page) {
        return String.format("%s%s%d/thumbnail/%d.jpg", getInstance().downloadBaseUrl, PDF_PREVIEW_PATH, pdfId, page);
    }


    // the id is wrapped by the first two pairs of characters of its salted hash
    private static String getTransformFileName(int itemId) {
        // The decimal id with a fixed suffix is what gets hashed.
        String baseString = Integer.toString(itemId) + "BRICKGUIDE";
        String md5 = HashUtils.hash(baseString);
        // Needs a hash of at least four characters, or substring throws; a hash starting "ab12"
        // with id 5 gives "ab512.jpg".
        String prefix = md5.substring(0, 2);
        String postfix = md5.substring(2, 4);
        return prefix + Integer.toString(itemId) + postfix + ".jpg";
    }

}
