/*
 * Shows a list of strings, one text row each, in a RecyclerView. setItems copies the given strings
 * into the adapter's own list and refreshes the view.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.safecenter.R;

import java.util.ArrayList;
import java.util.List;

public final class TextListAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Stays null until the first non-null setItems call, and while null getItemCount reports zero
   * rows.
   */
  private List<String> items = null;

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
      if (holder instanceof TextViewHolder) {
          TextViewHolder holder1 = (TextViewHolder) holder;
          final String text = this.items.get(position);
          holder1.textView.setText(text);
      }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_record_text_item, parent,false);
      TextViewHolder holder = new TextViewHolder(view);
      return holder;
  }

  /**
   * A null argument is ignored and the current rows are kept; an empty list clears them. Because
   * the strings are copied, later changes to the caller's list do not show until setItems is
   * called again.
   */
  public void setItems(List<String> items){
      if (items != null){
          if (this.items == null){
              this.items = new ArrayList();
          }
          this.items.clear();
          this.items.addAll(items);
          notifyDataSetChanged();
      }
  }

    private static final class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        TextViewHolder(View itemView){
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }
}
