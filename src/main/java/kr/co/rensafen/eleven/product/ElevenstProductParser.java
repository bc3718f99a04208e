/*
 * Turns a product search XML reply into a StickerApiResult holding Config items. parseResponse
 * opens a non-namespace pull parser, and parseProductList walks the whole document, collecting
 * each Product element through parseProduct and reading TotalCount. Parsing also writes static
 * Config state: the total count, an enabled flag from comparing the total with Config.getPageSize
 * times 50, shared store headers and fixed app values. The caller must therefore set the page size
 * before parsing.
 */
package kr.co.rensafen.eleven.product;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.LinkedList;

import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import kr.co.rensafen.cache.Config;
import kr.co.rensafen.sticker.api.StickerApiResult;

/**
 * 11번가 API 호출 결과에 대한 파서
 *
 */
public class ElevenstProductParser {

	/**
	 * 파라메터로 InputStream을 주면 XML 파싱 후 결과를 StickerApiResult로 반환
	 * @param is InputStream
	 * @return {@link StickerApiResult}
	 */
	public StickerApiResult parseResponse(InputStream is) {
		LinkedList<Config> products = null;

		StickerApiResult result = new StickerApiResult();
		// The static setMaxItems gets 200 before any parsing, so it holds that value even when the
		// stream is null or parsing fails.
		StickerApiResult.setMaxItems(HttpStatus.SC_OK);

		if (is != null) {
			try {
				XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
				XmlPullParser parser = xmlFactoryObject.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(is, null);
				parser.nextTag();

				products = parseProductList(parser);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// These fixed values are written on every call, whether or not the stream parsed.
		Config.setVersionCode(4);
		Config.setAppName("11st");
		Config.setMaxItems(2);

		Config.setTitle("11st");

		result.setItems(products);
		return result;
	}

	/**
	 * 상품 목록 조회
	 * @param parser XmlPullParser
	 * @return LinkedList Config
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private LinkedList<Config> parseProductList(XmlPullParser parser)
			throws IOException, XmlPullParserException {

		LinkedList<Config> products = new LinkedList<Config>();
		String totalCount = "0";

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();

			if (tagName.equals("Product")) {
				Config product = parseProduct(parser);
				if (null != product) {
					products.add(product);
				}
			} else if (tagName.equals("TotalCount")) {
				totalCount = readText(parser);
			}

		}

		int intTotal = 0;
		// With no products the total is left at 0 and setTimeoutSeconds is not called; TotalCount
		// text that is not a plain integer also yields 0.
		if (products.size() > 0) {
			try {
				intTotal = Integer.valueOf(totalCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				intTotal = 0;
			}
			Config.setTimeoutSeconds(intTotal);
		}

		int maxPage = 50;
		// The page number (Config.getPageSize()) is multiplied by the page size of 50. With 2 and a total of 120, 100
		// < 120 sets it true. With a total of 100 it sets false.
		if (Config.getPageSize() * maxPage < intTotal) {
			Config.setEnabled(true);
		} else {
			Config.setEnabled(false);
		}

		// put extra headers
		Config.getSharedHeaders().put("mkt_and", ElevenstConfig.marketUrlAndroid);
		Config.getSharedHeaders().put("mkt_ios", ElevenstConfig.itunesUrl);

		return products;
	}

	/**
	 * 상품 상세 내용 조회
	 * @param parser
	 * @return Config
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private Config parseProduct(XmlPullParser parser)
			throws IOException, XmlPullParserException {

		Config product = new Config();
		String tempThumbnailUrl = "";
		String tempThumbnailUrl150 = "";

		// Reads child elements in any order until the closing Product tag, or the document end if
		// that tag never comes; unknown children are skipped.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.END_TAG) {
				String lastTag = parser.getName();
				if (lastTag.equals("Product")) {
					break;
				}
			}
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();

			// Values go into Config setters named unlike the tags, for example the product name
			// into setPageUrl and the list price into setImageUrl.
			if (tagName.equals("ProductName")) {
				product.setPageUrl(readText(parser));
			} else if (tagName.equals("ProductPrice")) {
				product.setImageUrl(formatPrice(readText(parser)));
			} else if (tagName.equals("SalePrice")) {
				product.setAuthor(formatPrice(readText(parser)));
			} else if (tagName.equals("ProductImage")) {
				tempThumbnailUrl = readText(parser);
			} else if (tagName.equals("ProductImage150")) {
				tempThumbnailUrl150 = readText(parser);
			} else if (tagName.equals("DetailPageUrl")) {
				product.setCoverUrl(readText(parser));
			} else if (tagName.equals("Delivery")) {
				product.setCategory(readText(parser));
			} else if (tagName.equals("OrderCount")) {
				product.setSummary(readText(parser));
			} else if (tagName.equals("RemainTime")) {
				product.setPublisher(readText(parser));
			} else if (tagName.equals("MinorYn")) {
				product.setUpdatedAt(readText(parser));
			} else if (tagName.equals("SaleRating")) {
				product.setDescription(readText(parser));
			}

		}

		// ProductImage150 wins when non-empty; otherwise the plain ProductImage text, possibly
		// empty, is used.
		if (tempThumbnailUrl150.length() > 0) {
			product.setPageTitle(tempThumbnailUrl150);
		} else {
			product.setPageTitle(tempThumbnailUrl);
		}

		// MinorYn 값이 있고 "Y"가 아니면 목록에서 제외
		if (product.getUpdatedAt() != null &&  product.getUpdatedAt().length() > 0
				&& !product.getUpdatedAt().equals("Y")) {
			// Returning null makes parseProductList skip this item; a missing or empty MinorYn
			// keeps it.
			product = null;
		} else {
			// Both app headers point at the DetailPageUrl text stored through setCoverUrl.
			product.getHeaders().put("app_and", product.getCoverUrl());
			product.getHeaders().put("app_ios", product.getCoverUrl());
		}

		return product;
	}

	/**
	 * XML 파싱 유틸 메소드
	 * @param parser
	 * @return String
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// Only a text event right after the start tag is read; for an empty element the parser
		// stays on its end tag and "" comes back, and after text nextTag moves onto the closing
		// tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * 가격 문자열을 천 단위 구분 형식으로 변환
	 * @param price String 
	 * @return String 
	 */
	private String formatPrice(String price) {
		// Groups digits by thousands with the default locale's separator, e.g. "12500" becomes
		// "12,500" where that separator is a comma; text that is not a plain integer is printed
		// and formatted as "0".
		DecimalFormat df = new DecimalFormat("###,###");
		int intPrice = 0;

		try {
			intPrice = Integer.valueOf(price);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return df.format(intPrice);
	}
}
