/*
 * Adapts the Dispatcher interface onto a MelonChartLoader. dispatch picks a chart request (type 0)
 * or a keyword search (type 1), checks the extras, and wraps the caller's Listener in a
 * SearchListener. When the loader reports a result, buildItems turns each StickerDetail into an
 * ItemData, adds app-link headers, and updates ItemData's static paging and app metadata before
 * the list reaches Listener.onLoaded. Errors pass straight through to Listener.onError, and every
 * request goes through the single chartLoader field.
 */
package kr.co.rensafen.request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import kr.co.rensafen.sticker.model.ChartRequestParams;
import kr.co.rensafen.sticker.model.SearchListener;
import kr.co.rensafen.sticker.model.SearchResponse;
import kr.co.rensafen.sticker.model.SearchResult;
import kr.co.rensafen.sticker.model.StickerDetail;
import kr.co.rensafen.melon.chart.MelonChartLoader;
import kr.co.rensafen.melon.chart.MelonConstants;

public class ItemLoader implements Dispatcher {
    /**
     * One loader instance serves each ItemLoader; every request calls requestChart on it and then
     * execute.
     */
    private MelonChartLoader chartLoader = new MelonChartLoader();

    /**
     * Runs only with non-null params and listener and a non-negative page number and page size;
     * otherwise it returns without calling the listener. The final argument 0 selects the chart
     * request, where searchItems passes 1.
     */
    public void requestItems(final ChartRequestParams params, final SearchListener listener) {
        if (params != null && listener != null) {
            int pageNumber = params.getPageNum();
            final int pageSize = params.getPageSize();
            if (pageNumber >= 0 && pageSize >= 0) {
                chartLoader.requestChart("1", params, listener, 0);
                chartLoader.execute();
            }
        }
    }

    public void searchItems(final ChartRequestParams params, final SearchListener listener) {
        if (params != null && listener != null) {
            int pageNumber = params.getPageNum();
            final int pageSize = params.getPageSize();
            if (pageNumber >= 0 && pageSize >= 0) {
                // A null or empty keyword ends the call without starting a request or notifying
                // the listener.
                if (params.getKeyword() != null && params.getKeyword().length() != 0) {
                    chartLoader.requestChart("1", params, listener, 1);
                    chartLoader.execute();
                }
            }
        }
    }

    @Override
    public void dispatch(int networkType, final Listener listener, Object... extras) {
        // Any type other than 0 or 1 is ignored, and the listener is not called.
        switch (networkType) {
            case 0:
                handleChartRequest(listener, extras);
                break;
            case 1:
                handleSearchRequest(listener, extras);
                break;
        }
    }

    private void handleChartRequest(final Listener listener, Object... extras) {
        // Needs exactly one Integer extra, the page number, and requests a page of 100 entries
        // with no keyword; for example, dispatch(0, l, 2) asks for page 2 with size 100.
        if (extras.length == 1 && extras[0] instanceof Integer) {
            int pageNumber = (int) extras[0];
            requestItems(new ChartRequestParams(pageNumber, 100, null), new SearchListener() {
                @Override
                public void onResult(SearchResponse response) {
                    LinkedList<ItemData> items = buildItems(response);
                    listener.onLoaded(items);
                }

                @Override
                public void onError(int status, String errorMessage) {
                    listener.onError(status, errorMessage);
                }
            });
        }
    }

    private void handleSearchRequest(final Listener listener, Object... extras) {
        // Needs a String keyword followed by an Integer page, with 50 entries per page; for
        // example, dispatch(1, l, "love", 1) searches page 1. Wrong extras or an empty keyword
        // produce no callback.
        if (extras.length == 2 && extras[0] instanceof String && extras[1] instanceof Integer) {
            String keyword = (String)extras[0];
            int pageNumber = (int) extras[1];
            if (keyword.length() != 0) {
                searchItems(new ChartRequestParams(pageNumber, 50, keyword), new SearchListener() {

                    @Override
                    public void onResult(SearchResponse response) {
                        LinkedList<ItemData> items = buildItems(response);
                        listener.onLoaded(items);

                    }

                    @Override
                    public void onError(int status, String errorMessage) {
                        listener.onError(status, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Fills the per-item headers "app_and" and "app_ios" by formatting the two scheme URLs with
     * the sticker number first and the code second.
     */
    private void addStoreUrls(ItemData resultData, int melonStickerCode, int stickerNumber) {
        String androidUrl = String.format(MelonConstants.MELON_APP_SCHEME_URL, stickerNumber, melonStickerCode);
        String iosUrl = String.format(MelonConstants.MELON_IPHONE_SCHEME_URL, stickerNumber, melonStickerCode);
        resultData.getHeaders().put("app_and", androidUrl);
        resultData.getHeaders().put("app_ios", iosUrl);
    }

    /**
     * A null result or a null item list yields an empty list and leaves ItemData's static fields
     * untouched.
     */
    private LinkedList<ItemData> buildItems(SearchResponse response) {
        final LinkedList<ItemData> list = new LinkedList<>();
        final SearchResult result = response.getResult();
        if (result != null) {
            final LinkedList<StickerDetail> items = result.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    ItemData resultData = new ItemData();
                    resultData.setCoverUrl(items.get(i).getName());

                    resultData.setPageTitle(items.get(i).getImageUrl());
                    resultData.setItemId(items.get(i).getQuantity());
                    resultData.setImageCount(items.get(i).getPoint());
                    // Reads the first option, so each item must have at least one; an empty
                    // options list makes get(0) throw IndexOutOfBoundsException.
                    resultData.setSummary(items.get(i).getOptions().get(0).getLabel());

                    // The sticker id and the result's total count fill the song URL format, and
                    // the same pair goes to addStoreUrls, where the total count is passed as the
                    // code argument.
                    resultData.setAuthor(String.format(MelonConstants.SONG_URL_FORMAT, items.get(i).getStickerId(), result.getTotalCount()));

                    addStoreUrls(resultData, result.getTotalCount(), items.get(i).getStickerId());

                    list.add(resultData);
                }

                // Class-wide metadata is written only when at least one item came back, so an
                // empty page keeps the previous values.
                if (items != null && items.size() > 0) {
                    final Map<String, String> shared = new HashMap<>();
                    final Map<String, String> headers = new HashMap<>();

                    ItemData.setVersionCode(3);
                    ItemData.setAppName("Melon");
                    ItemData.setMaxItems(1);
                    ItemData.setTitle(MelonConstants.PLAY_TYPE);

                    // More pages remain while the current page is below the page count
                    if(result.getPageNum() < result.getPageCount()) {
                        // Page 2 of 5 lands here, while page 5 of 5 takes the else branch and
                        // stores false.
                        ItemData.setLoaded(true);
                    } else {
                        ItemData.setLoaded(false);
                    }
                    // The page number and the page count are both stored, so the static pair reads
                    // as current page and total pages.
                    ItemData.setPageSize(result.getPageNum());
                    ItemData.setTotalPages(result.getPageCount());

                    shared.put("mkt_and", MelonConstants.MARKET_URL);
                    shared.put("mkt_ios", MelonConstants.ITUNES_URL);
                    // Swaps in a new shared map holding the two market URLs, replacing whatever
                    // map was set before.
                    ItemData.setSharedHeaders(shared);
                }
            }
        }
        return list;
    }
}
