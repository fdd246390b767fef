/*
 * Binds a list of fuel prices to report rows. Each row shows the fuel name and the price split
 * into a main part and a tenth digit, and its plus and minus buttons move that price by one step
 * and redraw the list. Pressing report hands the price to PriceListener; for a non-MTS price the
 * fuel group is first marked 0 in the status map, and notifyPreisMeldungErfolgreich later turns
 * every 0 into 1. Rows whose group has status 1 show the sent image and no longer react to the
 * report button.
 */
package de.lansavia.clevertanken.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.model.Spritpreis;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import logging.AppLog;

public class PreisListeAdapter extends BaseAdapter {
   public static final String TAG = PreisListeAdapter.class.getSimpleName();
   private LayoutInflater mLayoutInflater;
   private List<Spritpreis> mPreisListe;
   private PriceListener mPriceListener;
   private Context mContext;
   /**
    * Maps a fuel group id to its report status: 0 after the report button was pressed, 1 after
    * success was signalled, absent when not reported. Rows that share a group share the status.
    */
   private HashMap<Integer, Integer> mMeldeStatus;

   @SuppressLint("UseSparseArrays") public PreisListeAdapter(Context context, List<Spritpreis> preise, PriceListener priceListener) {
      mContext = context;
      mPriceListener = priceListener;
      mLayoutInflater = LayoutInflater.from(context);
      this.mPreisListe = preise;
      mMeldeStatus = new HashMap<>();
   }

   @Override public int getCount() {
      return mPreisListe != null ? mPreisListe.size() : 0;
   }

   /**
    * The adapter uses no items or ids; each row reads mPreisListe by position directly.
    */
   @Override public Object getItem(int position) {
      return null;
   }

   @Override public long getItemId(int position) {
      return 0;
   }

   @Override public View getView(final int position, View convertView, ViewGroup parent) {
      MeldenViewHolder meldenViewHolder;
      // Rows are recycled. A new view caches its child views in a holder stored as its tag, and a
      // reused view fetches that holder back, so everything below must reset each visible
      // property.
      if (convertView == null) {
         convertView = mLayoutInflater.inflate(R.layout.adapter_melden_item, null);
         meldenViewHolder = new MeldenViewHolder();
         meldenViewHolder.tvSpritsorte = convertView.findViewById(R.ViewIds.tv_spritsorte);
         meldenViewHolder.tvMtsPreis = convertView.findViewById(R.ViewIds.tv_mts_k_preis);
         meldenViewHolder.tvPreis = convertView.findViewById(R.ViewIds.spritPreis);
         meldenViewHolder.tvPreisZehntel = convertView.findViewById(R.ViewIds.spritPreisHochgestellt);
         meldenViewHolder.btnMinus = convertView.findViewById(R.ViewIds.minusButton);
         meldenViewHolder.btnPlus = convertView.findViewById(R.ViewIds.plusButton);
         meldenViewHolder.btnMelden = convertView.findViewById(R.ViewIds.btn_melden);
         convertView.setTag(meldenViewHolder);
      } else {
         meldenViewHolder = (MeldenViewHolder) convertView.getTag();
      }
      Typeface digitTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Digit.ttf");
      meldenViewHolder.tvPreis.setTypeface(digitTypeface);
      meldenViewHolder.tvPreisZehntel.setTypeface(digitTypeface);
      meldenViewHolder.tvSpritsorte.setText(mPreisListe.get(position).getSpritSorte().getName());
      // Locale.US makes the decimal separator a dot whatever the device locale. The pattern is
      // switched between the two values, so 1.6 becomes "1.60" and a tenth of 9 becomes "9".
      DecimalFormat decFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
      decFormat.applyPattern("#0.00");
      String tmpPreisInCent = decFormat.format(mPreisListe.get(position).getPreisGanzeCent());
      decFormat.applyPattern("#0");
      String tmpPreisZehntel = decFormat.format(mPreisListe.get(position).getPreisZehntel());
      meldenViewHolder.tvPreis.setText(tmpPreisInCent + " ");
      meldenViewHolder.tvPreisZehntel.setText(tmpPreisZehntel + " ");
      // Both branches set the visibility and the image, because a recycled row may still show the
      // other state.
      if (mPreisListe.get(position).istMtsPreis()) {
         meldenViewHolder.tvMtsPreis.setVisibility(View.VISIBLE);
         meldenViewHolder.btnMelden.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_melden_mtsk));
      } else {
         meldenViewHolder.tvMtsPreis.setVisibility(View.INVISIBLE);
         meldenViewHolder.btnMelden.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_melden));
      }
      // The listeners are set on every bind because a recycled button still holds the listener of
      // the row it showed before. Each listener captures this row's position.
      meldenViewHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            mPreisListe.get(position).addiereCentZumPreis(-1f);
            notifyDataSetChanged();
         }
      });
      meldenViewHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            mPreisListe.get(position).addiereCentZumPreis(1f);
            notifyDataSetChanged();
         }
      });
      meldenViewHolder.btnMelden.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            AppLog.log(TAG, "button melden clicked");
            if (!mPreisListe.get(position).istMtsPreis()) {
               mMeldeStatus.put(mPreisListe.get(position).getSpritSorte().getSpritsortenGruppenId(), 0);
            }
            mPriceListener.reportPrice(mPreisListe.get(position));
         }
      });
      // Wenn gemeldet wurde, dann meldung deaktivieren + anderes bild zeigen
      if (mPreisListe != null) {
         // This check runs after the listeners are set, so its null listener replaces the report
         // click for a group that is already confirmed.
         Integer status = mMeldeStatus.get(mPreisListe.get(position).getSpritSorte().getSpritsortenGruppenId());
         if (status != null && status == 1) {
            meldenViewHolder.btnMelden.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_melden_gesendet));
            meldenViewHolder.btnMelden.setOnClickListener(null);
         }
      }
      return convertView;
   }

   public void setPreisListe(List<Spritpreis> _liste) {
      mPreisListe = _liste;
   }

   /**
    * Returns the map itself, so the status can be saved and later restored through setMeldeStatus.
    */
   public HashMap<Integer, Integer> getMeldeStatus() {
      return mMeldeStatus;
   }

   public void setMeldeStatus(HashMap<Integer, Integer> mMeldeStatus) {
      this.mMeldeStatus = mMeldeStatus;
   }

   /**
    * Redraws after the change, so every affected row switches to the sent image.
    */
   public void notifyPreisMeldungErfolgreich() {
      // TODO hier wird bei allen Statis auf gemeldet gesetzt, auch wenn der nicht gemeldet wurde, dass sollte anders gemeht werden
      for (Spritpreis spritPreis : mPreisListe) {
         Integer status = mMeldeStatus.get(spritPreis.getSpritSorte().getSpritsortenGruppenId());
         if (status != null && status == 0) {
            mMeldeStatus.put(spritPreis.getSpritSorte().getSpritsortenGruppenId(), 1);
         }
      }
      notifyDataSetChanged();
   }

   private class MeldenViewHolder {
      TextView tvSpritsorte;
      TextView tvMtsPreis;
      TextView tvPreis;
      ImageView btnMelden;
      TextView tvPreisZehntel;
      Button btnPlus;
      Button btnMinus;
   }

   public interface PriceListener {
      void reportPrice(Spritpreis spritpreis);
   }
}
