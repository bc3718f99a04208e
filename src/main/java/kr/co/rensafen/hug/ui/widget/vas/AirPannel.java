package kr.co.rensafen.hug.ui.widget.vas;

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

/**
 * Selectable list of ApiConfig entries; results from the loader are applied through ResultHandler
 * on the thread that ran bindListeners.
 */
public class AirPannel
  extends SourcePannelBase
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private AirAdapter adapter4;
  private TextView emptyText;
  private View footerView2;
  private TextView footerText2;
  private ProgressBar footerProgress;
  RefreshableListView listView3;
  private LinkedList<ApiConfig> items = new LinkedList<ApiConfig>();
  private String lastKeyword = "";
  private RequestSender loader;
  ResultHandler handler2;
  /**
   * States used here: 0 idle, -1 failed, 1 and 2 react to footer taps, 3 first load running, 5 or
   * 6 after results arrive.
   */
  int loadState2 = 0;
  private boolean loading = false;
  /**
   * Kept equal to the number of enabled items by onItemClick and clearChecked; onItemClick uses it
   * for the selection cap.
   */
  private int selectedCount;
  
  public AirPannel(View paramView, LayoutInflater paramLayoutInflater, int paramInt1, int paramInt2, RequestSender paramRequestSender)
  {
    super(SourceCategoryPannel.Source.Tving, paramView, paramLayoutInflater, paramInt1, paramInt2);
    this.loader = paramRequestSender;
  }
  
  @Override
  public boolean initViews(View paramView, LayoutInflater paramLayoutInflater)
  {
    super.initViews(paramView, paramLayoutInflater);
    
    this.listView3 = ((RefreshableListView)paramView.findViewById(R.id.source_pannel_air_list));
    this.listView3.initHeader(false);
    this.listView3.setScrollAnimationEnabled(false);
    
    this.emptyText = ((TextView)paramView.findViewById(R.id.source_pannel_air_list_empty));
    
    // The adapter keeps this same list, so clear and addAll on items reach the adapter once it is
    // notified.
    this.items = new LinkedList<ApiConfig>();
    this.adapter4 = new AirAdapter(paramLayoutInflater, this.items);
    
    LayoutInflater localLayoutInflater = (LayoutInflater)paramView.getContext().getSystemService("layout_inflater");
    this.footerView2 = localLayoutInflater.inflate(R.layout.hug_left_music_template_item_footer, this.listView3, false);
    this.footerProgress = ((ProgressBar)this.footerView2.findViewById(R.id.music_footer_progress));
    this.footerText2 = ((TextView)this.footerView2.findViewById(R.id.music_footer_text));
    
    bindListeners(paramView);
    return false;
  }
  
  public void bindListeners(View paramView)
  {
    // The footer goes in before setAdapter because older ListView versions reject footers added
    // after an adapter is set.
    this.listView3.addFooterView(this.footerView2);
    this.listView3.setAdapter(this.adapter4);
    this.listView3.setOnItemClickListener(this);
    this.listView3.setOnRefreshListener(new RefreshListener(this));
    
    // A Handler made without a Looper binds to the current thread, so result messages are handled
    // on this thread.
    this.handler2 = new ResultHandler();
  }
  
  @Override
  public List<HugAction> getCheckedItems()
  {
    // One action is built per enabled item for the current room, and each item is disabled, so a
    // second call returns an empty list.
    List<HugAction> localList = new LinkedList<HugAction>();
    Iterator<ApiConfig> localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      ApiConfig localApiConfig = localIterator.next();
      if (localApiConfig.isEnabled())
      {
        HugAction localHugAction = new HugAction.VasHugAction(localApiConfig, DataContainer.currentRoomID);
        localList.add(localHugAction);
        localApiConfig.setEnabled(false);
      }
    }
    return localList;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The position is used as an items index without subtracting headers, so clicks are handled
    // only when fewer than two headers exist.
    if ((this.listView3 == null) || (this.listView3.getHeaderViewsCount() < 2))
    {
      // A footer tap acts according to loadState2.
      if (paramView == this.footerView2)
      {
        resetChecked();
      }
      else
      {
        ApiConfig localApiConfig = (ApiConfig)this.items.get(paramInt);
        // i is 1 when this tap selects the item and 0 when it deselects it.
        int i = localApiConfig.isEnabled() ? 0 : 1;
        // at most 20 items can be selected at once
        if ((i != 0) && (this.selectedCount >= 20)) {
          return;
        }
        localApiConfig.setEnabled(!localApiConfig.isEnabled());
        
        // Only the tapped row is redrawn through its holder, not the whole adapter.
        Object localObject = paramView.getTag();
        if ((localObject != null) && ((localObject instanceof AirViewHolder))) {
          updateItemView(localApiConfig, (AirViewHolder)localObject);
        }
        if (i != 0) {
          this.selectedCount += 1;
        } else {
          this.selectedCount -= 1;
        }
        notifyEnabled(this.selectedCount > 0);
        notifyCount(this.selectedCount);
      }
    }
  }
  
  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    switch (i)
    {
    }
  }
  
  @Override
  public void clearChecked()
  {
    // Clears every flag and the counter, then redraws all rows.
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      ApiConfig localApiConfig = (ApiConfig)localIterator.next();
      localApiConfig.setEnabled(false);
    }
    this.selectedCount = 0;
    this.adapter4.notifyDataSetChanged();
  }
  
  private void updateItemView(ApiConfig paramApiConfig, AirViewHolder paramAirViewHolder)
  {
    if (paramApiConfig.isEnabled())
    {
      // bind also calls this, so a recycled row always shows its own item's selection.
      paramAirViewHolder.rootView.setBackgroundColor(Color.parseColor("#6EB4CB"));
      paramAirViewHolder.thumbnail.setSelected(true);
    }
    else
    {
      paramAirViewHolder.rootView.setBackgroundColor(Color.parseColor("#54565C"));
      paramAirViewHolder.thumbnail.setSelected(false);
    }
  }
  
  private void resetChecked()
  {
    // Footer taps do nothing in states 0 and -1; state 2 also restarts a search with the last
    // keyword; states 3, 5 and 6 are ignored.
    switch (this.loadState2)
    {
    case 0: 
      break;
    case -1: 
      break;
    case 1: 
      this.footerProgress.setVisibility(0);
      updateFooter(true, null);
      break;
    case 2: 
      this.footerProgress.setVisibility(0);
      updateFooter(true, null);
      search(this.lastKeyword);
      break;
    default: 
      break;
    }
  }
  
  private void updateFooter(boolean paramBoolean, String paramString)
  {
    // In state 0 the footer text is left as it was.
    if (this.loadState2 == 0) {
      return;
    }
    // States 3 and 4 keep this loading text; -1 shows the failure text; 1 and 2 show a load-more
    // prompt when paramBoolean is false.
    int i = R.string.air_tving_status_loading_more;
    switch (this.loadState2)
    {
    case -1: 
      i = R.string.music_status_load_failed;
      break;
    case 1: 
    case 2: 
      if (!paramBoolean) {
        i = R.string.music_load_more_messages_action;
      }
      break;
    case 3: 
    case 4: 
      break;
    default: 
      i = 0;
    }
    this.footerText2.setText(i);
  }
  
  @Override
  public void release()
  {
    super.release();
    try
    {
      // Nulling these fields makes a late result message return early in handleLoaded.
      if (this.listView3 != null)
      {
        this.listView3.setAdapter(null);
        this.listView3.setOnItemClickListener(null);
        this.listView3 = null;
      }
      if (this.items != null)
      {
        // The adapter shares this list, so clearing it here also empties the adapter.
        this.items.clear();
        this.items = null;
      }
      if (this.adapter4 != null)
      {
        this.adapter4.release();
        this.adapter4 = null;
      }
      this.loading = false;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  @Override
  public void loadIfNeeded(String paramString, Object... paramVarArgs)
  {
    // loading is reset only in release, so this starts at most one load per panel; pull-to-refresh
    // calls getCheckedEntry directly.
    if (this.loading) {
      return;
    }
    this.loading = true;
    getCheckedEntry();
  }
  
  public void getCheckedEntry()
  {
    // Selection is turned off while the list is emptied, and loadMore sets state 3 before the
    // request goes out.
    notifyEnabled(false);
    loadMore();
    this.loader.send(0, new LoaderCallback(this));
  }
  
  public void reload()
  {
    this.selectedCount = 0;
  }
  
  private void loadMore()
  {
    this.emptyText.setText("");
    this.emptyText.setVisibility(8);
    
    // Old entries are dropped, so every load replaces the whole list.
    this.items.clear();
    this.selectedCount = 0;
    notifyCount(this.selectedCount);
    if (this.adapter4 != null)
    {
      this.adapter4.notifyDataSetChanged();
      this.listView3.setEmptyView(null);
      // An earlier result may have removed the footer; it is added again and the adapter set once
      // more, since older ListView takes footers only before setAdapter.
      this.listView3.removeFooterView(this.footerView2);
      this.adapter4.notifyDataSetChanged();
      this.listView3.addFooterView(this.footerView2);
      this.listView3.setAdapter(this.adapter4);
      this.adapter4.notifyDataSetChanged();
    }
    // State 3 marks a first load; appendItems turns it into 5.
    this.loadState2 = 3;
    this.footerProgress.setVisibility(0);
    updateFooter(true, null);
  }
  
  private void search(String paramString)
  {
    new Thread(new LoadTask(this)).start();
  }
  
  /**
   * what 1 carries the loaded list in obj and the load state in arg1; what -1 carries the error
   * text in obj.
   */
  class ResultHandler
    extends Handler
  {
    ResultHandler() {}
    
    @Override
    public void handleMessage(Message paramMessage)
    {
      switch (paramMessage.what)
      {
      case 1: 
        handleLoaded(paramMessage);
        break;
      case -1: 
        handleError(paramMessage);
        break;
      default: 
        super.handleMessage(paramMessage);
      }
    }
    
    public void sendResult(LinkedList<ApiConfig> paramLinkedList, int paramInt)
    {
      // Message.obtain reuses pooled messages instead of allocating.
      Message localMessage = Message.obtain();
      localMessage.what = 1;
      localMessage.obj = paramLinkedList;
      localMessage.arg1 = paramInt;
      sendMessage(localMessage);
    }
    
    private void handleLoaded(Message paramMessage)
    {
      // The panel may have been released before this message is handled.
      if ((AirPannel.this.listView3 == null) || (AirPannel.this.items == null)) {
        return;
      }
      // obj must be a non-null list; an empty one shows the empty text instead of rows.
      LinkedList localLinkedList = (LinkedList)paramMessage.obj;
      int i = localLinkedList.size();
      if (i == 0) {
        showEmpty();
      } else {
        appendItems(localLinkedList, paramMessage.arg1);
      }
    }
    
    private void appendItems(LinkedList<ApiConfig> paramLinkedList, int paramInt)
    {
      AirPannel.this.items.addAll(paramLinkedList);
      AirPannel.this.adapter4.notifyDataSetChanged();
      if ((paramLinkedList != null) && (paramLinkedList.size() > 0))
      {
        // After a non-empty append the footer is removed; state 3 becomes 5, any other state
        // becomes 6.
        AirPannel.this.listView3.removeFooterView(AirPannel.this.footerView2);
        AirPannel.this.adapter4.notifyDataSetChanged();
        if (AirPannel.this.loadState2 == 3) {
          AirPannel.this.loadState2 = 5;
        } else {
          AirPannel.this.loadState2 = 6;
        }
      }
    }
    
    private void showEmpty()
    {
      // loadState2 is left unchanged; only the footer and empty view change.
      AirPannel.this.listView3.removeFooterView(AirPannel.this.footerView2);
      AirPannel.this.adapter4.notifyDataSetChanged();
      AirPannel.this.emptyText.setText(R.string.music_status_load_empty);
      AirPannel.this.listView3.setEmptyView(AirPannel.this.emptyText);
    }
    
    private void handleError(Message paramMessage)
    {
      // The state is set to -1 before the null checks, so footer taps do nothing even if the views
      // are gone.
      AirPannel.this.loadState2 = -1;
      if ((paramMessage == null) || (AirPannel.this.emptyText == null) || (AirPannel.this.listView3 == null)) {
        return;
      }
      // With no rows the error text fills the empty view; otherwise the footer shows the failure
      // text.
      if ((AirPannel.this.items == null) || (AirPannel.this.items.size() <= 0))
      {
        AirPannel.this.emptyText.setText((String)paramMessage.obj);
        AirPannel.this.listView3.setEmptyView(AirPannel.this.emptyText);
      }
      else
      {
        AirPannel.this.updateFooter(false, (String)paramMessage.obj);
      }
    }
  }
  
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
    
    public View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
    {
      View localView = paramLayoutInflater.inflate(this.layoutRes, paramViewGroup, false);
      bindViews(localView);
      
      return localView;
    }
    
    public void bindViews(View paramView)
    {
      this.thumbnail = ((ImageView)paramView.findViewById(R.id.air_thumbnail));
      this.topTitle = ((TextView)paramView.findViewById(R.id.air_top_title));
      this.middleLeftText = ((TextView)paramView.findViewById(R.id.air_middle_tilte_left));
      this.middleRightText = ((TextView)paramView.findViewById(R.id.air_middle_tilte_right));
      this.bottomLeftText = ((TextView)paramView.findViewById(R.id.air_bottom_tilte_left));
      
      this.playTimeView = ((TextView)paramView.findViewById(R.id.air_thumbnail_info_playtime));
      
      this.rootView = paramView.findViewById(R.id.air_root);
    }
    
    /**
     * Each text field is written on every call, with "" for missing values, so a recycled row
     * never shows the last item's text.
     */
    public void bind(ApiConfig paramApiConfig)
    {
      // below API 14 the image is loaded straight into the view
      boolean bool = Build.VERSION.SDK_INT < 14;
      // No image is requested for a null or empty URL.
      if ((paramApiConfig.getThumbnailUrl() != null) && (paramApiConfig.getThumbnailUrl().length() > 0)) {
        if (bool)
        {
          DownloadDrawable.loadInto(this.thumbnail, null, paramApiConfig.getThumbnailUrl(), true, 320);
        }
        else
        {
          Drawable localDrawable = DownloadDrawable.wrapDrawable(null, paramApiConfig.getThumbnailUrl(), 150, true, 320);
          this.thumbnail.setImageDrawable(localDrawable);
        }
      } else {
        this.thumbnail.setImageDrawable(null);
      }
      this.topTitle.setText(paramApiConfig.getApiHost());
      if ((paramApiConfig.getDeviceName() != null) && (paramApiConfig.getDeviceName().length() > 0)) {
        this.middleLeftText.setText(paramApiConfig.getDeviceName() + "화");
      } else {
        this.middleLeftText.setText("");
      }
      if ((paramApiConfig.getOsVersion() != null) && (paramApiConfig.getOsVersion().length() > 0)) {
        // formatDate returns "" for input shorter than 8 characters, leaving only the suffix.
        this.middleRightText.setText(formatDate(paramApiConfig.getOsVersion()) + " 방영");
      } else {
        this.middleRightText.setText("");
      }
      this.bottomLeftText.setText(paramApiConfig.getApiPath());
      
      // getLocale must hold whole seconds; non-numeric text falls back to "00:00".
      this.playTimeView.setText(formatTime(paramApiConfig.getLocale()));
      
      AirPannel.this.updateItemView(paramApiConfig, this);
    }
    
    public void setClickListener(View.OnClickListener paramOnClickListener) {}
    
    @Override
    public void clearViews()
    {
      super.clearViews();
    }
    
    // seconds to "mm:ss"
    private String formatTime(String paramString)
    {
      String str = "00:00";
      try
      {
        // Minutes are not capped: 125 gives "02:05" and 3725 gives "62:05".
        int i = Integer.valueOf(paramString).intValue();
        str = String.format("%02d", new Object[] { Integer.valueOf(i / 60) }) + ":";
        str = str + String.format("%02d", new Object[] { Integer.valueOf(i % 60) });
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return str;
    }
    
    // "yyyyMMdd..." to "MM.dd"
    private String formatDate(String paramString)
    {
      String str = "";
      if (paramString == null) {
        return str;
      }
      if (paramString.length() < 8) {
        return str;
      }
      try
      {
        // "20130415" becomes "04.15"; characters after the eighth are ignored.
        str = paramString.substring(4, 6);
        str = str + ".";
        str = str + paramString.substring(6, 8);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return str;
    }
  }
  
  /**
   * Shares the panel's items list; release clears that shared list.
   */
  class AirAdapter
    extends BaseAdapter
  {
    private LayoutInflater inflater;
    private List<ApiConfig> items;
    private LinkedList<AirViewHolder> viewHolders = new LinkedList<AirViewHolder>();
    
    public AirAdapter(LayoutInflater paramLayoutInflater, List<ApiConfig> paramList)
    {
      this.inflater = paramLayoutInflater;
      this.items = paramList;
    }
    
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
          Iterator localIterator = this.viewHolders.iterator();
          while (localIterator.hasNext())
          {
            AirPannel.AirViewHolder localAirViewHolder = (AirPannel.AirViewHolder)localIterator.next();
            localAirViewHolder.clearViews();
          }
          this.viewHolders.clear();
          this.viewHolders = null;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    
    @Override
    public int getCount()
    {
      return this.items.size();
    }
    
    @Override
    public Object getItem(int paramInt)
    {
      return this.items.get(paramInt);
    }
    
    @Override
    public long getItemId(int paramInt)
    {
      // The row position is used as the id.
      return paramInt;
    }
    
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      AirViewHolder localAirViewHolder = null;
      if (paramView == null)
      {
        localAirViewHolder = new AirViewHolder();
        paramView = localAirViewHolder.createView(this.inflater, paramViewGroup);
        // onItemClick reads this tag to redraw a tapped row in place.
        paramView.setTag(localAirViewHolder);
        
        localAirViewHolder.setClickListener(null);
      }
      else
      {
        localAirViewHolder = (AirViewHolder)paramView.getTag();
      }
      localAirViewHolder.bind((ApiConfig)this.items.get(paramInt));
      
      return paramView;
    }
  }
}
