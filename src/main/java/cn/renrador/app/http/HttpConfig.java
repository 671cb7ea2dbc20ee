package cn.renrador.app.http;

public class HttpConfig {
	/**
	 * The trailing slash is needed because the paths below have no leading slash.
	 */
	public static String baseUrl = "https://trails.api.example/";


	public static String createUrl = "original/create_note";//Create native note
	public static String appendUrl = "original/append_note_trails";//Add Native Element
	public static String drawUrl = "original/draw_note";//Generate Image
	public static String getUrl = "original/private_item";//Get Note Content


	public static String blockUrl = "blocks/create_and_target";
	public static String recogUrl = "blocks/recog";//Identify Blocks
	public static String resultUrl = "notes/item_recog";
	public static String resultBlockUrl = "blocks/item_outcome";//Get the recognition results

	public static String createCloudUrl =  "notes/create";//Create Cloud Notes
	public static String getNotesListUrl =  "notes/list";//Get Note List
	public static String noteSearchUrl = "notes/search";
	public static String getBlockUrl = "blocks/note";
	public static String createBlockUrl = "blocks/create";//Create Block

	public static String trailsSingleItemUrl = "trails/create_item";//Add single trails
	public static String trailsItemsUrl = "trails/create_items";//Add multiple trails
	public static String trailsBlocksUrl = "trails/block";
	public static String delete_for_block = "trails/delete_for_block";//Delete a block's trails

	public static String deleteUrl = "notes/delete";
	public static String renameUrl = "notes/rename";

	public static String secretKey ="YOUR_SECRET_KEY";
	public static int sourceID = 12;
}
