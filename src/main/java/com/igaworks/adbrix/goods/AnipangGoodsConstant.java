package com.igaworks.adbrix.goods;

/**
 * <pre>
 * 상품제공 클라이언트에서 사용되는 상수값이 정의된 클래스입니다.
 *
 * </pre>
 *
 */
public class AnipangGoodsConstant {

	/**
	 * Compile-time constants like these are copied into every class compiled against them, so a
	 * changed value takes effect there only after those classes are recompiled.
	 */
	public static final String REDEEM_TYPE_S2S = "S2S";
	/**
	 * Spelling and case must match exactly: a string that differs only in case, such as "email",
	 * is not equal to this value.
	 */
	public static final String REDEEM_TYPE_EMAIL = "Email";

	/**
	 * A_CLOSE_BTN:닫기버튼 이미지
	 */
	public static final String A_CLOSE_BTN = "http://static.assets.example/sdk_res/goods/game/btn_close.png";
	/**
	 * A_YES_BTN:Yes버튼 이미지
	 */
	public static final String A_YES_BTN = "http://static.assets.example/sdk_res/goods/game/btn_yes_normal.png";
	/**
	 * A_NO_BTN:No버튼 이미지
	 */
	public static final String A_NO_BTN = "http://static.assets.example/sdk_res/goods/game/btn_no_normal.png";
	/**
	 * A_CONFIRM_TXT:확인버튼 텍스트 이미지
	 */
	public static final String A_CONFIRM_TXT = "http://static.assets.example/sdk_res/goods/game/btn_text01.png";
	/**
	 * A_GIFT_TXT:본문Title 텍스트 이미지
	 */
	public static final String A_GIFT_TXT = "http://static.assets.example/sdk_res/goods/game/btn_text02.png";
	/**
	 * A_NO_TXT:No버튼 텍스트 이미지
	 */
	public static final String A_NO_TXT = "http://static.assets.example/sdk_res/goods/game/btn_text03.png";
	/**
	 * A_YES_TXT:Yes버튼 텍스트 이미지
	 */
	public static final String A_YES_TXT = "http://static.assets.example/sdk_res/goods/game/btn_text04.png";
	/**
	 * A_SMALL_BTN:본문 버튼 작은사이즈 이미지
	 */
	public static final String A_SMALL_BTN = "http://static.assets.example/sdk_res/goods/game/btn_small.png";
	/**
	 * A_BIG_BTN:본문 버튼 큰사이즈 이미지
	 */
	public static final String A_BIG_BTN = "http://static.assets.example/sdk_res/goods/game/btn_big.png";
	/**
	 * A_BIG_BTN_02:본문 버튼 큰사이즈 글자없는 이미지
	 */
	public static final String A_BIG_BTN_02 = "http://static.assets.example/sdk_res/goods/game/btn_big02.png";
	/**
	 * A_SMALL_BG:팝업 배경 작은사이즈 이미지
	 */
	public static final String A_SMALL_BG = "http://static.assets.example/sdk_res/goods/game/popup_small_bg.png";
	/**
	 * A_BIG_BG:팝업 배경 큰사이즈 이미지
	 */
	public static final String A_BIG_BG = "http://static.assets.example/sdk_res/goods/game/popup_big_bg.png";
	/**
	 * A_TITLE_00:Title 이미지
	 */
	public static final String A_TITLE_00 = "http://static.assets.example/sdk_res/goods/game/title_00.png";
	/**
	 * A_TITLE_01:Title 이미지
	 */
	public static final String A_TITLE_01 = "http://static.assets.example/sdk_res/goods/game/title_01.png";
	/**
	 * A_TITLE_02:Title 이미지
	 */
	public static final String A_TITLE_02 = "http://static.assets.example/sdk_res/goods/game/title_02.png";

	// Errors
	public static final int ALREADY_COMPLETE_USER = 572; // 상품 수령을 완료한 유저
	/**
	 * The codes are neither ordered nor contiguous, so each one must be matched by its own
	 * constant rather than by a numeric range.
	 */
	public static final int INVALID_PARAMETER = 518; // Query String 형식 오류
	public static final int INVALID_USN = 904; // 유저 식별키 값 오류
	public static final int INVALID_HASHKEY = 905; // Salt 값 오류
	
}
