/*
 * Shows a selectable list of ApiConfig entries fetched through a RequestSender and turns the
 * selected ones into HugAction objects. loadIfNeeded or a pull-to-refresh calls getCheckedEntry,
 * which empties the list, shows a loading footer and sends the request with a LoaderCallback. That
 * callback posts results or an error to ResultHandler, which appends rows or shows the empty or
 * failure text. AirAdapter and the panel share one items list, so changes to it need
 * notifyDataSetChanged before they show. Taps toggle each entry's enabled flag, and selectedCount
 * tracks how many are enabled, up to 20.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.c.imageloader.DownloadDrawable;

import kr.co.rensafen.R;
import kr.co.rensafen.api.request.ApiConfig;
import kr.co.rensafen.api.request.RequestSender;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.widget.SourceCategoryPannel;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.ViewHolderBase;
import kr.co.rensafen.social.library.RefreshableListView;
import kr.co.rensafen.ui.DataContainer;

public class AirPannel
  extends SourcePannelBase
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private AirAdapter adapter;
  private TextView emptyText;
  private View footerView;
  private TextView footerText;
  private ProgressBar footerProgress;
  /**
   * Package-private, as are handler and loadState, because LoaderCallback in the same package
   * reads them.
   */
  RefreshableListView listView;
  private LinkedList<ApiConfig> items = new LinkedList<ApiConfig>();
  private String lastKeyword = "";
  private RequestSender loader;
  ResultHandler handler;
  /**
   * Load progress: 0 before any load, 3 while loadMore's request is out, 5 or 6 once results are
   * appended, -1 after an error; states 1 and 2 make a footer tap show progress, and 2 also starts
   * a search.
   */
  int loadState = 0;
  /**
   * Set by the first loadIfNeeded and cleared only by release, so later loadIfNeeded calls are
   * ignored until then; pull-to-refresh goes straight to getCheckedEntry and is not blocked by it.
   */
  private boolean loading = false;
  /**
   * Number of enabled items as kept by onItemClick; clearChecked, reload and loadMore set it back
   * to 0.
   */
  private int selectedCount;
  
  /**
   * The loader is kept for getCheckedEntry, which sends the list request through it.
   */
  public AirPannel(View parentView, LayoutInflater inflater, int stubId, int viewId, RequestSender loader)
  {
    super(SourceCategoryPannel.Source.Tving, parentView, inflater, stubId, viewId);
    this.loader = loader;
  }
  
  @Override
  public boolean initViews(View inflatedView, LayoutInflater inflater)
  {
    super.initViews(inflatedView, inflater);
    
    this.listView = ((RefreshableListView)inflatedView.findViewById(R.id.source_pannel_air_list));
    this.listView.initHeader(false);
    this.listView.setScrollAnimationEnabled(false);
    
    this.emptyText = ((TextView)inflatedView.findViewById(R.id.source_pannel_air_list_empty));
    
    // A fresh list is handed to the adapter, which keeps this same instance; reassigning items
    // later without rebuilding the adapter would leave the two out of step.
    this.items = new LinkedList<ApiConfig>();
    this.adapter = new AirAdapter(inflater, this.items);
    
    LayoutInflater layoutInflater = (LayoutInflater)inflatedView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated against the list without attaching, so the footer gets list layout params but joins
    // the list only through addFooterView.
    this.footerView = layoutInflater.inflate(R.layout.hug_left_music_template_item_footer, this.listView, false);
    this.footerProgress = ((ProgressBar)this.footerView.findViewById(R.id.music_footer_progress));
    this.footerText = ((TextView)this.footerView.findViewById(R.id.music_footer_text));
    
    bindListeners(inflatedView);
    return false;
  }
  
  public void bindListeners(View view)
  {
    // The footer is added before setAdapter because older ListView versions accept footers only
    // before an adapter is set; loadMore repeats the same order.
    this.listView.addFooterView(this.footerView);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this);
    this.listView.setOnRefreshListener(new RefreshListener(this));
    
    // Created with no Looper, so the handler runs its messages on the thread that calls
    // bindListeners.
    this.handler = new ResultHandler();
  }
  
  @Override
  public List<HugAction> getCheckedItems()
  {
    // Each enabled entry becomes one VasHugAction for DataContainer.currentRoomID and has its flag
    // cleared, so a second call returns an empty list until items are enabled again.
    List<HugAction> actions = new LinkedList<HugAction>();
    Iterator<ApiConfig> iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      ApiConfig config = iterator.next();
      if (config.isEnabled())
      {
        HugAction action = new HugAction.VasHugAction(config, DataContainer.currentRoomID);
        actions.add(action);
        config.setEnabled(false);
      }
    }
    return actions;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Taps are handled only when the list is null or has fewer than two header views.
    if ((this.listView == null) || (this.listView.getHeaderViewsCount() < 2))
    {
      // A footer tap acts according to loadState.
      if (view == this.footerView)
      {
        resetChecked();
      }
      else
      {
        ApiConfig config = this.items.get(position);
        // selecting is 1 when this tap selects the item and 0 when it deselects it.
        int selecting = config.isEnabled() ? 0 : 1;
        // at most 20 items can be selected at once
        if ((selecting != 0) && (this.selectedCount >= 20)) {
          return;
        }
        config.setEnabled(!config.isEnabled());
        
        // Only the tapped row is repainted, through the holder stored as the view's tag, instead
        // of refreshing the whole adapter.
        Object tag = view.getTag();
        if ((tag != null) && ((tag instanceof AirViewHolder))) {
          updateItemView(config, (AirViewHolder)tag);
        }
        // Example: with 19 selected, selecting one more makes 20; a further select is then refused
        // above, while a deselect drops it to 19.
        if (selecting != 0) {
          this.selectedCount += 1;
        } else {
          this.selectedCount -= 1;
        }
        // The base class gets whether anything is selected and the count, e.g. true and 1 after
        // the first tap, false and 0 after it is undone.
        notifyEnabled(this.selectedCount > 0);
        notifyCount(this.selectedCount);
      }
    }
  }
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    switch (id)
    {
    }
  }
  
  @Override
  public void clearChecked()
  {
    // Unlike onItemClick, which repaints one row, this resets every flag and the count, then
    // refreshes all visible rows through the adapter.
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      ApiConfig config = (ApiConfig)iterator.next();
      config.setEnabled(false);
    }
    this.selectedCount = 0;
    this.adapter.notifyDataSetChanged();
  }
  
  private void updateItemView(ApiConfig config, AirViewHolder holder)
  {
    // Selection shows as both the row background color and the thumbnail's selected state; bind
    // calls this too so recycled rows match their entry.
    if (config.isEnabled())
    {
      holder.rootView.setBackgroundColor(Color.parseColor("#6EB4CB"));
      holder.thumbnail.setSelected(true);
    }
    else
    {
      holder.rootView.setBackgroundColor(Color.parseColor("#54565C"));
      holder.thumbnail.setSelected(false);
    }
  }
  
  private void resetChecked()
  {
    // Runs on footer taps: 1 shows progress and the loading text, 2 does the same and then
    // searches again with lastKeyword, and 0, -1 and other states leave the footer as it is.
    switch (this.loadState)
    {
    case 0: 
      break;
    case -1: 
      break;
    case 1: 
      this.footerProgress.setVisibility(View.VISIBLE);
      updateFooter(true, null);
      break;
    case 2: 
      this.footerProgress.setVisibility(View.VISIBLE);
      updateFooter(true, null);
      search(this.lastKeyword);
      break;
    default: 
      break;
    }
  }
  
  private void updateFooter(boolean inProgress, String message)
  {
    // Before any load the footer text is left unchanged.
    if (this.loadState == 0) {
      return;
    }
    // States 3 and 4 keep this loading text; -1 shows the failure text; 1 and 2 show a load-more
    // prompt when inProgress is false.
    int textRes = R.string.air_tving_status_loading_more;
    switch (this.loadState)
    {
    case -1: 
      textRes = R.string.music_status_load_failed;
      break;
    case 1: 
    case 2: 
      if (!inProgress) {
        textRes = R.string.music_load_more_messages_action;
      }
      break;
    case 3: 
    case 4: 
      break;
    default: 
      textRes = 0;
    }
    this.footerText.setText(textRes);
  }
  
  @Override
  public void release()
  {
    super.release();
    try
    {
      // The list is detached from the adapter and this listener before being dropped, so it no
      // longer calls back into the panel.
      if (this.listView != null)
      {
        this.listView.setAdapter(null);
        this.listView.setOnItemClickListener(null);
        this.listView = null;
      }
      // This list is also the adapter's list, so clearing it here empties both before the
      // adapter's own release runs.
      if (this.items != null)
      {
        this.items.clear();
        this.items = null;
      }
      if (this.adapter != null)
      {
        this.adapter.release();
        this.adapter = null;
      }
      // Reset so that a later loadIfNeeded can start a new load.
      this.loading = false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void loadIfNeeded(String conversationId, Object... args)
  {
    if (this.loading) {
      return;
    }
    this.loading = true;
    getCheckedEntry();
  }
  
  public void getCheckedEntry()
  {
    // Selection is disabled and the list reset before the request is sent, so results are appended
    // to an empty list.
    notifyEnabled(false);
    loadMore();
    this.loader.send(0, new LoaderCallback(this));
  }
  
  public void reload()
  {
    // Only the count is reset; the entries' enabled flags and the rows stay as they are.
    this.selectedCount = 0;
  }
  
  private void loadMore()
  {
    // Clears and hides the empty text that showEmpty or handleError may have set.
    this.emptyText.setText("");
    this.emptyText.setVisibility(View.GONE);
    
    this.items.clear();
    this.selectedCount = 0;
    notifyCount(this.selectedCount);
    // The footer is removed and re-added around setAdapter so it is back even after showEmpty or
    // appendItems removed it, and is added before the adapter is set.
    if (this.adapter != null)
    {
      this.adapter.notifyDataSetChanged();
      this.listView.setEmptyView(null);
      this.listView.removeFooterView(this.footerView);
      this.adapter.notifyDataSetChanged();
      this.listView.addFooterView(this.footerView);
      this.listView.setAdapter(this.adapter);
      this.adapter.notifyDataSetChanged();
    }
    // State 3 marks a fresh load; updateFooter keeps the loading text for it and appendItems turns
    // it into 5.
    this.loadState = 3;
    this.footerProgress.setVisibility(View.VISIBLE);
    updateFooter(true, null);
  }
  
  private void search(String keyword)
  {
    // A LoadTask holding this panel runs on a new thread.
    new Thread(new LoadTask(this)).start();
  }
  
  class ResultHandler
    extends Handler
  {
    ResultHandler() {}
    
    @Override
    public void handleMessage(Message msg)
    {
      // Results arrive as what 1 with the list in obj and a state in arg1; errors arrive as what
      // -1 with the error string in obj.
      switch (msg.what)
      {
      case 1: 
        handleLoaded(msg);
        break;
      case -1: 
        handleError(msg);
        break;
      default: 
        super.handleMessage(msg);
      }
    }
    
    public void sendResult(LinkedList<ApiConfig> results, int state)
    {
      Message msg = Message.obtain();
      msg.what = 1;
      msg.obj = results;
      msg.arg1 = state;
      sendMessage(msg);
    }
    
    private void handleLoaded(Message msg)
    {
      // Results that arrive after release are dropped, since release nulls the list and items.
      if ((AirPannel.this.listView == null) || (AirPannel.this.items == null)) {
        return;
      }
      LinkedList results = (LinkedList)msg.obj;
      int count = results.size();
      // An empty result shows the empty text; otherwise the entries are appended.
      if (count == 0) {
        showEmpty();
      } else {
        appendItems(results, msg.arg1);
      }
    }
    
    private void appendItems(LinkedList<ApiConfig> results, int state)
    {
      // The adapter shares this list, so adding here and notifying is enough to show the new rows.
      AirPannel.this.items.addAll(results);
      AirPannel.this.adapter.notifyDataSetChanged();
      if ((results != null) && (results.size() > 0))
      {
        // Once rows are present the footer is removed; loadState 3 becomes 5 and any other state
        // becomes 6.
        AirPannel.this.listView.removeFooterView(AirPannel.this.footerView);
        AirPannel.this.adapter.notifyDataSetChanged();
        if (AirPannel.this.loadState == 3) {
          AirPannel.this.loadState = 5;
        } else {
          AirPannel.this.loadState = 6;
        }
      }
    }
    
    private void showEmpty()
    {
      // loadState is left unchanged; only the footer and empty view change.
      AirPannel.this.listView.removeFooterView(AirPannel.this.footerView);
      AirPannel.this.adapter.notifyDataSetChanged();
      AirPannel.this.emptyText.setText(R.string.music_status_load_empty);
      AirPannel.this.listView.setEmptyView(AirPannel.this.emptyText);
    }
    
    private void handleError(Message msg)
    {
      // The state is set before the null checks, so it is -1 even when the views are already
      // released.
      AirPannel.this.loadState = -1;
      if ((msg == null) || (AirPannel.this.emptyText == null) || (AirPannel.this.listView == null)) {
        return;
      }
      // With no rows the error string replaces the empty view; with rows the footer shows the
      // failure text updateFooter picks for state -1.
      if ((AirPannel.this.items == null) || (AirPannel.this.items.size() <= 0))
      {
        AirPannel.this.emptyText.setText((String)msg.obj);
        AirPannel.this.listView.setEmptyView(AirPannel.this.emptyText);
      }
      else
      {
        AirPannel.this.updateFooter(false, (String)msg.obj);
      }
    }
  }
  
  /**
   * One holder per row view, created in AirAdapter.getView and stored as that view's tag.
   */
  class AirViewHolder
    extends ViewHolderBase<ApiConfig>
  {
    private ImageView thumbnail;
    private TextView topTitle;
    private TextView middleLeftText;
    private TextView middleRightText;
    private TextView bottomLeftText;
    private TextView playTimeView;
    private View rootView;
    int layoutRes = R.layout.hug_left_air_template_item;
    
    AirViewHolder() {}
    
    public View createView(LayoutInflater inflater, ViewGroup parent)
    {
      View view = inflater.inflate(this.layoutRes, parent, false);
      bindViews(view);
      
      return view;
    }
    
    public void bindViews(View view)
    {
      this.thumbnail = ((ImageView)view.findViewById(R.id.air_thumbnail));
      this.topTitle = ((TextView)view.findViewById(R.id.air_top_title));
      this.middleLeftText = ((TextView)view.findViewById(R.id.air_middle_tilte_left));
      this.middleRightText = ((TextView)view.findViewById(R.id.air_middle_tilte_right));
      this.bottomLeftText = ((TextView)view.findViewById(R.id.air_bottom_tilte_left));
      
      this.playTimeView = ((TextView)view.findViewById(R.id.air_thumbnail_info_playtime));
      
      this.rootView = view.findViewById(R.id.air_root);
    }
    
    /**
     * Sets every text view on each call, blanking optional ones, because a recycled row still
     * shows the previous entry's text.
     */
    public void bind(ApiConfig config)
    {
      // below API 14 the image is loaded straight into the view
      boolean directLoad = Build.VERSION.SDK_INT < 14;
      // A null or empty thumbnail URL clears the image so a recycled row does not keep an old
      // picture.
      if ((config.getThumbnailUrl() != null) && (config.getThumbnailUrl().length() > 0)) {
        if (directLoad)
        {
          DownloadDrawable.loadInto(this.thumbnail, null, config.getThumbnailUrl(), true, 320);
        }
        else
        {
          Drawable drawable = DownloadDrawable.wrapDrawable(null, config.getThumbnailUrl(), 150, true, 320);
          this.thumbnail.setImageDrawable(drawable);
        }
      } else {
        this.thumbnail.setImageDrawable(null);
      }
      this.topTitle.setText(config.getApiHost());
      if ((config.getDeviceName() != null) && (config.getDeviceName().length() > 0)) {
        // The device name gets a fixed suffix; a null or empty name leaves the field blank.
        this.middleLeftText.setText(config.getDeviceName() + "화");
      } else {
        this.middleLeftText.setText("");
      }
      if ((config.getOsVersion() != null) && (config.getOsVersion().length() > 0)) {
        // The OS version string is passed through formatDate and then given a fixed suffix.
        this.middleRightText.setText(formatDate(config.getOsVersion()) + " 방영");
      } else {
        this.middleRightText.setText("");
      }
      this.bottomLeftText.setText(config.getApiPath());
      
      // The getLocale value is treated as a number of seconds.
      this.playTimeView.setText(formatTime(config.getLocale()));
      
      AirPannel.this.updateItemView(config, this);
    }
    
    public void setClickListener(View.OnClickListener listener) {}
    
    @Override
    public void clearViews()
    {
      super.clearViews();
    }
    
    // seconds to "mm:ss"
    private String formatTime(String secondsText)
    {
      String result = "00:00";
      try
      {
        // Example: 125 gives 125/60 = 2 and 125%60 = 5, so 02:05; null or non-numeric text throws
        // and leaves 00:00.
        int seconds = Integer.valueOf(secondsText).intValue();
        result = String.format("%02d", new Object[] { Integer.valueOf(seconds / 60) }) + ":";
        result = result + String.format("%02d", new Object[] { Integer.valueOf(seconds % 60) });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return result;
    }
    
    // "yyyyMMdd..." to "MM.dd"
    private String formatDate(String date)
    {
      String result = "";
      if (date == null) {
        return result;
      }
      // Example: 12345678 takes indices 4-5 and 6-7 to give 56.78; anything shorter than 8
      // characters gives an empty string.
      if (date.length() < 8) {
        return result;
      }
      try
      {
        result = date.substring(4, 6);
        result = result + ".";
        result = result + date.substring(6, 8);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return result;
    }
  }
  
  /**
   * Adapter over the same list the panel edits, so the panel calls notifyDataSetChanged after
   * changing it.
   */
  class AirAdapter
    extends BaseAdapter
  {
    private LayoutInflater inflater;
    private List<ApiConfig> items;
    private LinkedList<AirViewHolder> viewHolders = new LinkedList<AirViewHolder>();
    
    public AirAdapter(LayoutInflater inflater, List<ApiConfig> items)
    {
      this.inflater = inflater;
      this.items = items;
    }
    
    /**
     * Clears the shared items list and the views of held holders, then drops both references;
     * errors are printed and ignored.
     */
    public void release()
    {
      try
      {
        if (this.items != null)
        {
          this.items.clear();
          this.items = null;
        }
        if (this.viewHolders != null)
        {
          Iterator iterator = this.viewHolders.iterator();
          while (iterator.hasNext())
          {
            AirPannel.AirViewHolder holder = (AirPannel.AirViewHolder)iterator.next();
            holder.clearViews();
          }
          this.viewHolders.clear();
          this.viewHolders = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    @Override
    public int getCount()
    {
      return this.items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return this.items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      AirViewHolder holder = null;
      // New rows get a holder stored as the tag, recycled rows reuse theirs, and both are rebound
      // to the entry at this position.
      if (convertView == null)
      {
        holder = new AirViewHolder();
        convertView = holder.createView(this.inflater, parent);
        convertView.setTag(holder);
        
        holder.setClickListener(null);
      }
      else
      {
        holder = (AirViewHolder)convertView.getTag();
      }
      holder.bind(this.items.get(position));
      
      return convertView;
    }
  }
}
