/*
 * Holds the four views of one key row, looked up once when the row is inflated so PelviLinAdapter
 * can fill them on every bind; the protected fields are set directly from the same package.
 */
package app.pelvilin;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public class HidKeyViewHolder extends RecyclerView.ViewHolder {
    protected CustomTextView accessMessage;
    protected CustomTextView label;
    protected CustomTextView keyNumber;
    protected ImageView keyImage;

    public HidKeyViewHolder(View view) {
        super(view);
        accessMessage = (CustomTextView) view.findViewById(R.id.tvHidAccessMessage);
        label = (CustomTextView) view.findViewById(R.id.tvHidLabel);
        keyNumber = (CustomTextView) view.findViewById(R.id.tvHidKey);
        keyImage = (ImageView) view.findViewById(R.id.imgHidKey);
    }
}
