/*
 * Lists examination types whose entries are string-resource names. Each row inflates a
 * one-TextView layout and shows the localized text that the name resolves to in the app's own
 * package.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnero.senz.R;

import java.util.List;

public class ExaminationAdapter extends BaseAdapter {

    public Context context;
    public List<String> names;

    public ExaminationAdapter(Context context, List<String> names)
    {
        this.context = context;
        this.names = names;

    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        //返回position即可
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ExaminationViewHolder viewHolder = null;

        // Recycled rows reuse the TextView cached on their tag.
        if (convertView == null){

            viewHolder = new ExaminationViewHolder();
            convertView = View.inflate(this.context, R.layout.examination_view, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.examination_name);
            convertView.setTag(viewHolder);

        } else{
            viewHolder = (ExaminationViewHolder) convertView.getTag();

        }

        // getIdentifier returns 0 for a name with no matching string resource, and getString then
        // throws Resources.NotFoundException. Every entry in names must therefore name an existing
        // string.
        int stringId = context.getResources().getIdentifier(names.get(position), "string", context.getPackageName());
        String name = context.getResources().getString(stringId);

        viewHolder.nameView.setText(name);

        return convertView;

    }

    public class ExaminationViewHolder {

        public TextView nameView;

    }


}
