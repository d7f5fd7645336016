/*
 * Shows server entries, each a JSONObject, in a spinner-style list with name, country flag and a
 * status line. getView and getDropDownView both build a new row through createItemView and start a
 * fade-in animation on it, ignoring convertView. The flag is an asset named after the ISO code
 * that countryCodeFor derives from the server name, with a bundled drawable as fallback.
 */
package app.vpn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import myvpn.xjtunnelv2.ph.R;

import org.json.JSONObject;

public class ServerListAdapter extends ArrayAdapter {
    public ServerListAdapter(Context context, ArrayList<JSONObject> items) {
      super(context, R.layout.d6, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.aj);
      View dropdownView = createItemView(position, parent);
      dropdownView.startAnimation(fadeInAnimation);
      return dropdownView;
    }
    
    @Override
    public Object getItem(int position) {
      return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.aj);
      View itemView = createItemView(position, parent);
      itemView.startAnimation(fadeInAnimation);
      return itemView;
    }
    
    public View createItemView(int position, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      View view = inflater.inflate(R.layout.d6, parent, false);
      TextView serverNameView = view.findViewById(R.id.le);
      ImageView flagImageView = view.findViewById(R.id.lc);
      TextView statusTextView = view.findViewById(R.id.lb);
      try {
        // Reads the entry through super.getItem and casts it, so every item must be a JSONObject
        // with a Name string.
        String serverName = ((JSONObject) super.getItem(position)).getString("Name");
        serverNameView.setText(serverName);
        Drawable flagDrawable = null;
        // A missing or unreadable asset throws and is swallowed, leaving flagDrawable null so the
        // fallback image is used.
        try (InputStream flagStream = getContext().getAssets().open("flags/" + countryCodeFor(serverName) + ".png")) {
          flagDrawable = Drawable.createFromStream(flagStream, null);
        } catch (Exception exception) {}
        if (flagDrawable != null) {
          flagImageView.setImageDrawable(flagDrawable);
        } else {
          flagImageView.setImageResource(R.drawable.lp);
        }
		// Names containing "auto select" in any case get one label; all other names get the same
		// fixed text.
		statusTextView.setText(serverName.toLowerCase().contains("auto select") ? "Random" : "\ud83d\udc49No Load and PromoNet");
      } catch (Exception exception) {}
      return view;
    }

    /**
     * Returns the first match in Locale.getISOCountries order, lower-cased, else "sg" or an empty
     * string. Display names come from the device's default locale, so results depend on its
     * language; in English "Japan 1" contains "japan" and gives "jp".
     */
    public String countryCodeFor(String serverName) {
      String[] isoCodes = Locale.getISOCountries();
      for (int i = 0; i < isoCodes.length; i++) {
        Locale countryLocale = new Locale("", isoCodes[i]);
        // An exact code such as "PH" matches before the display-name tests for that entry.
        if (serverName.equalsIgnoreCase(isoCodes[i])) {
          return isoCodes[i].toLowerCase();
        }
        if (serverName.toLowerCase().contains(countryLocale.getDisplayCountry().toLowerCase())) {
          return isoCodes[i].toLowerCase();
        }
        if (serverName.equalsIgnoreCase(countryLocale.getDisplayCountry())) {
          return isoCodes[i].toLowerCase();
        }
      }
      // A name containing "server" that matched no country is taken as Singapore.
      if (serverName.toLowerCase().contains("server")) {
        return "sg";
      }
      return "";
    }
}
