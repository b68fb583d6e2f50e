/*
 * Shows groups as timeline rows. Each row has a marker, the group's label and a nested list of the
 * group's strings, shown through its own TextListAdapter. setItems copies the groups in and
 * refreshes the view, and binding hands each group's strings to that row's nested adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.widget.TimeLineView;

import model2.ItemGroup;

import java.util.ArrayList;
import java.util.List;

public final class TimeLineAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Stays null until the first non-null setItems call, which getItemCount reports as zero rows.
   */
  private List<ItemGroup> items = null;

  @Override
  public int getItemCount()
  {
    if (this.items != null){
      return this.items.size();
    }
    return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
      if (holder instanceof TimeLineViewHolder) {
          final TimeLineViewHolder holder1 = (TimeLineViewHolder) holder;
          ItemGroup group = items.get(position);
          // Only the first row gets circle state 1 and every other row gets 0. The state is set on
          // every bind because a recycled holder may have been showing row 0.
          if (position == 0) {
              holder1.timeLine.setCircleState(1);
          } else {
              holder1.timeLine.setCircleState(0);
          }
          holder1.dateText.setText(group.getLabel());
          // The nested adapter copies the strings it is given, so a recycled row replaces the
          // lines of the group it showed before.
          holder1.detailAdapter.setItems(group.getItems());
          holder1.detailAdapter.notifyDataSetChanged();
      }
  }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_record_time_line_item, parent,false);
        RecyclerView.ViewHolder holder1 = new TimeLineViewHolder(view);
        return holder1;
    }

  /**
   * A null argument is ignored and the current groups are kept. Otherwise the groups are copied,
   * so later changes to the caller's list do not show.
   */
  public void setItems(List<ItemGroup> items){
      if (items != null){
          if (this.items == null){
            this.items = new ArrayList();
          }
          this.items.clear();
          this.items.addAll(items);
          notifyDataSetChanged();
      }
  }

    /**
     * Each holder owns one TextListAdapter and one nested list for its whole life. They are
     * created once here and refilled on every bind.
     */
    private static final class TimeLineViewHolder extends RecyclerView.ViewHolder{
        private TimeLineView timeLine;
        private TextListAdapter detailAdapter;
        private TextView dateText;
        private RecyclerView detailList;

        TimeLineViewHolder(View itemView){
            super(itemView);
            this.timeLine = (TimeLineView) itemView.findViewById(R.id.time_line);
            this.dateText = (TextView) itemView.findViewById(R.id.date_text);
            this.detailList = (RecyclerView) itemView.findViewById(R.id.detail_list);
            Context localContext = itemView.getContext();
            this.detailAdapter = new TextListAdapter();
            // A LinearLayoutManager built with only a context lays the nested rows out vertically.
            this.detailList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            this.detailList.setAdapter(this.detailAdapter);
        }
    }
}
