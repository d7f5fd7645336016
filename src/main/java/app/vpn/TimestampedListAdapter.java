/*
 * Shows log entries, each as one text row prefixed with a 12-hour time such as [03:05 PM]. A new
 * row is inflated for every position and convertView is not reused.
 */
package app.vpn;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.model.LogEntry;
import myvpn.xjtunnelv2.ph.R;

public class TimestampedListAdapter extends ArrayAdapter<LogEntry> {
    public TimestampedListAdapter(Context context, List<LogEntry> items) {
      super(context, R.layout.b5, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // hh gives hours 01 to 12 and a adds the AM/PM marker of the default locale.
      SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View view = inflater.inflate(R.layout.b5, parent, false);
      TextView messageText = view.findViewById(R.id.gz);
      LogEntry item = getItem(position);
	  // The time comes from the clock when the row is drawn, not from the entry, so scrolling a
	  // row back into view changes its time.
	  String timestamp = dateFormat.format(new Date());
      String logText = String.format("[%s] %s", timestamp, item.text);
	  // The entry text goes through HTML parsing, so markup in it is interpreted.
	  messageText.setText(Html.fromHtml(logText));
      return view;
    }
}
