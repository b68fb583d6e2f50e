/*
 * Shows one row per Report in a RecyclerView, with the app's name, launch count, latest-launch
 * text, icon and a status marker. Tapping a row opens BackgroundRecordDetailActivity for that
 * package and then sends a click event that carries the row's data and the value from
 * setFromSource. The constructor keeps the list it is given as is, so the caller owns it and must
 * notify the adapter after changing it.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.appforbidden.activity.BackgroundRecordActivity;
import com.vivo.safecenter.appforbidden.activity.BackgroundRecordDetailActivity;
import com.vivo.safecenter.common.ui.utils.Image;
import com.vivo.safecenter.utils.DataReportUtils;

import app.device.helper.DeviceUtils;
import click.drawable.ClickSelectorDrawable;
import model2.Report;

import java.util.HashMap;
import java.util.List;

import vivo.util.VLog;

public final class BackgroundRecordAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  private Context context;
  /**
   * Sent as "p_from" in click reports. It stays 0 unless setFromSource is called before a row is
   * tapped.
   */
  private int fromSource = 0;
  private List<Report> records;

    /**
     * A null list is allowed and shows as zero rows.
     */
    public BackgroundRecordAdapter(BackgroundRecordActivity activity, List sources) {
        this.records = sources;
        this.context = activity;
    }

  @Override
  public int getItemCount()
  {
    if (this.records != null) {
      return this.records.size();
    }
    return 0;
  }

  /**
   * Builds the report parameters from the Report: getDetail() as "pkg", getName() as "app_name",
   * getType() as "num" and the current fromSource as "p_from", each as a string. It then logs them
   * and reports them.
   */
  private void reportItemClick(Report item)
  {
    Object object = new HashMap();
    ((HashMap)object).put("pkg", item.getDetail());
    ((HashMap)object).put("app_name", item.getName());
    ((HashMap)object).put("num", String.valueOf(item.getType()));
    ((HashMap)object).put("p_from", String.valueOf(this.fromSource));
    VLog.i("SafeCenter_BackgroundRecordItemAdapter", "reportClickData param :" + object);
    DataReportUtils.reportEvent("25|206|2|10", (HashMap)object);
  }

    public void setFromSource(int src)
    {
        this.fromSource = src;
    }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_record_item, parent, false);
    // Each row gets its own drawable, because one Drawable instance holds its own state and bounds
    // and cannot back several views.
    ClickSelectorDrawable cstm = new ClickSelectorDrawable(this.context);
    item.setBackground(cstm);
      return new RecordViewHolder(item);
  }

  @SuppressLint("ObsoleteSdkInt")
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
    if (!(holder instanceof RecordViewHolder)) {
      return;
    }

    final Report report = this.records.get(position);
    final RecordViewHolder recordHolder = (RecordViewHolder)holder;

      // For an app that is also installed for the dual user, the name goes through a format
      // resource instead of being shown plain.
      if (DeviceUtils.isAppInstalledForDualUser(this.context, report.getDetail())){
      recordHolder.nameText.setText(this.context.getString(R.string.app_forbidden_notification_background_app_name, report.getName()));
    }else{
      recordHolder.nameText.setText(report.getName());
    }

    // getType() is both the plural quantity and the number filled in. For 3, the plural rule picks
    // the form for 3 and inserts 3.
    recordHolder.countText.setText(this.context.getResources().getQuantityString(R.plurals.app_forbidden_launch_times, report.getType(), new Object[] { Integer.valueOf(report.getType()) }));
    recordHolder.summaryText.setText(this.context.getString(R.string.app_forbidden_notification_latest_launched_datetime, new Object[] { report.getPath() }));
    // View.INVISIBLE keeps the icon's space, so the row layout does not shift.
    if (report.getState() == 1){
        recordHolder.statusIcon.setVisibility(View.VISIBLE);
    }else{
        recordHolder.statusIcon.setVisibility(View.INVISIBLE);
    }
    VLog.i("SafeCenter_BackgroundRecordItemAdapter", " image load app recordItem.getmAppIconPath() + " + report.getSummary());
    // With an empty icon path no load is started, and the icon view is left as it is.
    if (!TextUtils.isEmpty(report.getSummary())){
      Image.loadAppIcon(report.getSummary(), recordHolder.icon);
    }
    recordHolder.clickArea.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v){
        Intent intent = new Intent(BackgroundRecordAdapter.this.context, BackgroundRecordDetailActivity.class);
        intent.putExtra("package_name", report.getDetail());
        // Passes the name as displayed, so the detail screen gets the dual-user form when that
        // form was used.
        intent.putExtra("app_name", recordHolder.nameText.getText());
        intent.putExtra("from", "0");
        BackgroundRecordAdapter.this.context.startActivity(intent);
        // The click event is sent after the activity start has been requested.
        BackgroundRecordAdapter.this.reportItemClick(report);
      }
    });

    // Joins the name, the controlled label when state is 1, the launch-time text and the count,
    // separated by commas, into one content description so a screen reader reads the row as one
    // item. For example: "Name,Label,summary,count".
    StringBuilder description = new StringBuilder();
    description.append(recordHolder.nameText.getText());
    if (report.getState() == 1){
       description.append(",");
       description.append(this.context.getString(R.string.app_forbidden_notification_details_app_controlled_label));
    }
    description.append(",");
    description.append(recordHolder.summaryText.getText());
    description.append(",");
    description.append(recordHolder.countText.getText());
    recordHolder.clickArea.setContentDescription(description.toString());
  }



  /**
   * Looks up the row's views once per inflated layout, so binding does not search the view tree
   * again.
   */
  private static final class RecordViewHolder
    extends RecyclerView.ViewHolder
  {
    private ImageView icon;
    private TextView nameText;
    private TextView summaryText;
    private ImageView statusIcon;
    private TextView countText;
    private ViewGroup clickArea;

    RecordViewHolder(View itemView)
    {
      super(itemView);

      this.icon =(ImageView) itemView.findViewById(R.id.app_icon);
      this.nameText = (TextView)itemView.findViewById(R.id.app_name);
      this.summaryText = (TextView)itemView.findViewById(R.id.app_info);
      this.statusIcon = (ImageView)itemView.findViewById(R.id.status);
      this.countText = (TextView)itemView.findViewById(R.id.check_history);
      ImageView countIcon = (ImageView)itemView.findViewById(R.id.check_history_icon);
      this.clickArea = (ViewGroup)itemView.findViewById(R.id.click_item_area);
    }
  }
}
