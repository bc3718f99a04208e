package kr.co.rensafen.library;

/**
 * Item 정보 입니다.
 */
class ItemInfo {
	int position; // 아이템 위치
	String label; // 아이템 name
	int size; // 아이템 width
}
