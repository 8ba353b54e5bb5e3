/*
 * Shows school rows from five parallel lists, where index i in each list describes the same
 * school. The constructor stores the caller's lists both as the shown lists and as the clean
 * lists, so at first they are the same objects. filter replaces the shown lists with new ones
 * built from the clean lists, keeping the indices aligned. Tapping a row saves "num", "type" and
 * "id" to the settings table and opens a screen chosen by the type.
 */
package com.mikepenz.materialdrawer.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.app.database.DatabaseHandler;
import com.mikepenz.materialdrawer.app.database.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private static final String TAG = "";
    /**
     * The clean lists are the unfiltered source that filter rebuilds from. They share objects with
     * the lists passed in, so items the caller adds later appear in them too.
     */
    private ArrayList<String> mCleanCopyDataset;
    private ArrayList<String> idsch;
    private ArrayList<String> mCleanIdsch;
    private ArrayList<String> type_sch;
    private ArrayList<String> ID_sch;
    private ArrayList<String> mCleanID;
    private ArrayList<String> num_sch;
    private ArrayList<String> mCleanType;
    private ArrayList<String> short_sch;
    private ArrayList<String> mCleanNum;
    Context cont;
    /**
     * Assigned in each ViewHolder constructor and used by the click handler.
     */
    DatabaseHandler db;
    /**
     * Used as the context for Picasso and for starting the next screens.
     */
    Activity act;
    /**
     * Arguments are taken in the order short name, image id, type, ID, number; the caller must
     * pass its lists in that order.
     */
    public RecyclerAdapter(Activity activity, ArrayList<String> shortname, ArrayList<String> id_sch, ArrayList<String> type,ArrayList<String> id,ArrayList<String> number) {
        short_sch = shortname;
        idsch = id_sch;
        type_sch = type;
        ID_sch = id;
        num_sch=number;
        mCleanCopyDataset=short_sch;
        mCleanIdsch=idsch;
        mCleanType=type_sch;
        mCleanID=ID_sch;
        mCleanNum=num_sch;
        act=activity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTextView.setText(short_sch.get(position));
        holder.mIDView.setText(idsch.get(position));
        holder.mTypeView.setText(type_sch.get(position));
        holder.mIDView.setText(ID_sch.get(position));
        holder.mNumView.setText(num_sch.get(position));


        // Loads the small school picture named by the idsch entry of this row.
        Picasso.with(act)
                .load("http://www.school-catalog.example/school_file/image/small/"+idsch.get(position)+".jpg")
                .into(holder.mImgSch);


    }
    @Override
    public int getItemCount() {
        // The count comes from short_sch, so the other shown lists must be at least as long.
        return short_sch.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTextView,mTypeView, mIDView,mNumView;
        public ImageView mImgSch;



        /**
         * The holder registers itself as the click listener for the whole row view.
         */
        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            db = new DatabaseHandler(act);
            mTextView = (TextView) v.findViewById(R.id.shortname);
            mImgSch=(ImageView) v.findViewById(R.id.img);
            mTypeView = (TextView) v.findViewById(R.id.type);
            mIDView = (TextView) v.findViewById(R.id.ID);
            mNumView = (TextView) v.findViewById(R.id.num);
        }

        @Override
        public void onClick(View v) {
            // The position is within the current filtered lists, so a filtered row reads its own
            // entries.
            int nm = getAdapterPosition();
            String Type=type_sch.get(nm);
            String Id=idsch.get(nm);
            String Number=num_sch.get(nm);
            User setting =new User();
            // A single User is reused, and each key is written by updateUserInfo before the next
            // setZn.
            setting.setZn("num");
            setting.setInfo(Number);
            db.updateUserInfo(setting);

            setting.setZn("type");
            setting.setInfo(Type);
            db.updateUserInfo(setting);
            setting.setZn("id");
            setting.setInfo(Id);
            db.updateUserInfo(setting);
            // Type "1" opens ClassesActivity and "0" opens SplashScreenActivity with extras a=1
            // and v=0. Any other type opens MessageActivity with the short name and the ID_sch
            // value.
            if (Type.equals("1")) {
                Intent intent = new Intent(act, ClassesActivity.class);
                act.startActivity(intent);
            }else if (Type.equals("0")){
                Intent intent = new Intent(act, SplashScreenActivity.class);
                intent.putExtra("a", "1");
                intent.putExtra("v", "0");
                act.startActivity(intent);
            } else{
                String ID=ID_sch.get(nm);
                String ShortName=short_sch.get(nm);
                Intent intent = new Intent(act, MessageActivity.class);
                intent.putExtra("text",ShortName);
                intent.putExtra("id",ID);
                act.startActivity(intent);
            }

        }
    }
    /**
     * Lowercases the query in the default locale. An empty query restores every row. Otherwise the
     * counter id follows the index in the clean names, so each match copies the same index from
     * the other clean lists. For example, with clean names [A1, B2, a3] and the query "a", indices
     * 0 and 2 match.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        int id=-1;
        // New lists are created rather than cleared, because while unfiltered the shown lists are
        // the clean lists, and clearing them would empty the source.
        short_sch = new ArrayList<>();
        idsch = new ArrayList<>();
        ID_sch = new ArrayList<>();
        type_sch = new ArrayList<>();
        num_sch = new ArrayList<>();
        if (charText.length() == 0) {
            short_sch.addAll(mCleanCopyDataset);
            idsch.addAll(mCleanIdsch);
            type_sch.addAll(mCleanType);
            ID_sch.addAll(mCleanID);
            num_sch.addAll(mCleanNum);
        }
        else

        {
            for (String wp : mCleanCopyDataset)
            {
                id=id+1;

                if (wp.toLowerCase(Locale.getDefault()).contains(charText))
                {
                    short_sch.add(wp);
                    idsch.add(mCleanIdsch.get(id));
                    type_sch.add(mCleanType.get(id));
                    ID_sch.add(mCleanID.get(id));
                    num_sch.add(mCleanNum.get(id));
                }
            }
        }
        // Redraws the RecyclerView from the rebuilt lists.
        notifyDataSetChanged();
    }
}
