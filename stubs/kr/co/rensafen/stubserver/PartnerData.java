package kr.co.rensafen.stubserver;

/**
 * The small data set that the stand-in web server (WebApiServer) serves for the content partners
 * and outside web APIs the app calls: video search feeds, a music chart, shopping products, TV
 * clips and places for geocoding. Made-up entries; the answers are computed from them per request.
 */
final class PartnerData {
	private PartnerData() {
	}

	/** Videos: id, title, author, description, category, seconds, views. */
	static final String[][] VIDEOS = {
		{ "vd0001", "Han River Night Walk", "seoulwalks", "A quiet walk along the river at night", "Travel", "312", "15400" },
		{ "vd0002", "Kimchi Stew Recipe", "homecook", "Easy kimchi stew in twenty minutes", "Howto", "545", "88000" },
		{ "vd0003", "Morning Piano Music", "pianoroom", "Calm piano music for the morning", "Music", "1800", "230000" },
		{ "vd0004", "Football Highlights", "goalkr", "Goals of the week", "Sports", "420", "51000" },
		{ "vd0005", "Acoustic Guitar Cover", "strings", "Guitar cover of a ballad", "Music", "240", "9100" },
		{ "vd0006", "Baseball Best Plays", "ballpark", "Best plays of the season", "Sports", "600", "42000" },
		{ "vd0007", "Street Food Tour", "seoulwalks", "Street food at the night market", "Travel", "900", "130000" },
	};

	/** Songs in chart order: songId, songName, artistId, artistName, albumId, albumName, playTime. */
	static final String[][] SONGS = {
		{ "4543502", "야생화", "101", "박효신", "2244822", "야생화", "306" },
		{ "4543610", "Spring Rain", "102", "Blue Door", "2244900", "Seasons", "215" },
		{ "4543777", "Night Drive", "103", "City Lights", "2245001", "Neon", "198" },
		{ "4543820", "봄날", "104", "새벽별", "2245102", "봄", "242" },
		{ "4543901", "Rain Dance", "102", "Blue Door", "2244900", "Seasons", "187" },
	};

	/** Products: code, name, price, sale price, delivery, order count. */
	static final String[][] PRODUCTS = {
		{ "1010045337", "아메리카노 Hot/Ice", "2500", "1900", "무료배송", "3400" },
		{ "1010045400", "Wireless Mouse", "19000", "15000", "무료배송", "820" },
		{ "1010045511", "Running Shoes", "59000", "59000", "2500원", "410" },
		{ "1010045622", "커피 원두 1kg", "25000", "21000", "무료배송", "1500" },
		{ "1010045733", "Desk Lamp", "32000", "27000", "3000원", "95" },
	};

	/** Clips: clip id, clip name, programme, episode, broadcast date, play time, views. */
	static final String[][] CLIPS = {
		{ "S005310942", "최초 공개 1위 공약", "비틀즈코드 3D", "12", "20140310", "180", "5200" },
		{ "S005311000", "Kitchen Battle Final", "Chef Table", "8", "20140311", "240", "3100" },
		{ "S005311107", "Best Dance Stage", "Music Live", "33", "20140312", "200", "9900" },
	};

	/** Places: latitude, longitude, formatted address. */
	static final String[][] PLACES = {
		{ "37.5663", "126.9779", "대한민국 서울특별시 중구 세종대로 110" },
		{ "37.4979", "127.0276", "대한민국 서울특별시 강남구 강남대로 396" },
		{ "35.1152", "129.0422", "대한민국 부산광역시 동구 중앙대로 206" },
		{ "33.5070", "126.4929", "대한민국 제주특별자치도 제주시 공항로 2" },
	};
}
