package helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.safecenter.R;

import java.util.ArrayList;

import model.ValueHolder;

/**
 * Pages of the anti-peep picture pager: each ValueHolder gives one page, its number being the
 * picture's drawable and its text the caption under it.
 */
public class DialogDismissListener extends RecyclerView.Adapter<DialogDismissListener.PageHolder> {
    private final Context context;
    private final ArrayList<ValueHolder> items;

    public DialogDismissListener(Context context, ArrayList<ValueHolder> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(context).inflate(R.layout.anti_peep_image_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        ValueHolder item = items.get(position);
        if (item.getNumber() != null) {
            holder.image.setImageResource(item.getNumber());
        }
        holder.text.setText(item.getText());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        PageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.anti_peep_page_image);
            text = view.findViewById(R.id.anti_peep_page_text);
        }
    }
}
