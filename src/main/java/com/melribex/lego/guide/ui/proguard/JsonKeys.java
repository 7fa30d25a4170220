/*
 * Shared names for JSON fields and request parameters, also reused as Intent extra names;
 * DataRefresher implements the interface so it can use them unqualified, while the handlers
 * qualify them.
 */
package com.melribex.lego.guide.ui.proguard;

public interface JsonKeys {
	String description   = "description";
	String size          = "size";
	String url           = "url";
	String pages         = "pages";
	String preview       = "preview";
	String time          = "time";
	String product       = "product";

	String productImages = "product_images";
	String productPdfs   = "product_pdfs";
	String pdfPreviews   = "pdf_previews";
	String purchases     = "purchases";
	String actionType    = "action_type";
	String itemType      = "item_type";
	String itemId        = "item_id";
	String itemName      = "item_name";
	String amount        = "amount";
	String balance       = "balance";
	String mac           = "mac";
	
	/**
	 * Paging fields read by ProductQueryHandler and UserPointHistoryHandler; record_updated only
	 * appears as an extra on the product broadcast.
	 */
	String recordUpdated = "record_updated";
	String timestamp     = "timestamp";
	String page          = "page";
	String total         = "total";
	String hasMore       = "has_more";
	
	/**
	 * result_code is compared with ResultCodes.RESULT_OK, and message is only logged when it
	 * differs.
	 */
	String resultCode    = "result_code";
	String message       = "message";

	/**
	 * Sent as POST parameters to identify the signed-in user.
	 */
	String userId        = "user_id";
	String sessionId     = "session_id";

	String user          = "user";
	String email         = "email";
	String nickname      = "nickname";
	String mobile        = "mobile";
	String avatarLink    = "avatar_link";
	String registerTime  = "register_time";
	
	String model         = "model";
	String comments      = "comments";
	String modelId       = "model_id";
	String like          = "like";
	
	String comment       = "comment";
	String rating        = "rating";
	String rateTimes     = "rate_times";
	String id            = "id";
	
	String smallUrl      = "small_url";
	String largeUrl      = "large_url";
	String filename      = "filename";
}
