/*
 * Loads literature entries, each with a title and a description, from the MaskeenJi/literature
 * node of Firebase Realtime Database and shows them in a list whose rows expand. printData shows a
 * progress dialog and attaches a value listener. readLiterature copies each snapshot into
 * radioList, and an AsyncTask's onPostExecute then installs a fresh adapter and layout manager on
 * the main thread. The adapter reads radioList directly, so the list contents and the adapter
 * change together. Each entry can be shared as plain text, and the listener is detached in
 * onDestroy.
 */
package centra.com.bhaiharcharansingh.activities_;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Literature extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerAdapter adapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Filled only by readLiterature, which clears it first, so repeated snapshots do not pile up
     * duplicate rows.
     */
    ArrayList<LiteratureClass> radioList;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference mDatabase;
    /**
     * Kept so that onDestroy can remove the same listener instance that printData attached.
     */
    ValueEventListener listener;
    private static final String TAG = "Splash";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literature);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        recyclerView = findViewById(R.id.recyclerView);


        setTitle("Literature");

        printData();


    }

    public void printData() {
        try {
            // The list exists before the listener is attached, so readLiterature never finds it
            // null.
            radioList = new ArrayList<LiteratureClass>();
            firebaseDatabase = FirebaseDatabase.getInstance();
            mDatabase = firebaseDatabase.getReference().child("MaskeenJi").child("literature");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("getting...");
            // Cancelable, so the user can dismiss the dialog while the first snapshot is still
            // pending.
            progressDialog.setCancelable(true);
            progressDialog.show();


            // addValueEventListener keeps listening until onDestroy, so every later change under the
            // node calls onDataChange again. Each call rebuilds the list and the adapter.
            mDatabase.addValueEventListener(listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    readLiterature(dataSnapshot);

                    // Runs after every snapshot. From the second one on, the dialog is already
                    // closed and this call has no visible effect.
                    progressDialog.dismiss();


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    Toast.makeText(Literature.this, "Could not load the literature.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
        }


    }

    private void readLiterature(DataSnapshot dataSnapshot) {
        try {
            radioList.clear();
            // Each child is mapped onto LiteratureClass by matching property names, and the rows
            // keep the snapshot's child order.
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                LiteratureClass vc = postSnapshot.getValue(LiteratureClass.class);
                radioList.add(vc);

                Log.e(TAG, "onDataChange: saved to db:" + vc.getTitle() + " " + vc.getDescription());

            }

            // The adapter on screen reads radioList, so it is told of the new contents at once.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The task does no background work. It is used so that the adapter is rebuilt in
            // onPostExecute on the main thread.
            new InsertionTask().execute();
        } catch (Exception e) {
            Log.e(TAG, "readLiterature: exception : " + e.toString());
        }
    }


    /**
     * The String type parameters and the null result go unused. The work happens in onPostExecute,
     * after the empty background step.
     */
    private class InsertionTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {


            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            for (int i = 0; i < radioList.size(); i++) {
                LiteratureClass vc = radioList.get(i);
                Log.e(TAG, "onDataChange: now radio no: " + i + " title: " + vc.getTitle() + "and link : " + vc.getDescription());

            }

            // A new adapter and layout manager are installed after each snapshot, and the list
            // fades in again from fully transparent.
            mLinearLayoutManager = new LinearLayoutManager(Literature.this);
            adapter = new RecyclerAdapter();
            recyclerView.setAlpha(0);
            recyclerView.setAdapter(adapter);
            recyclerView.animate().alphaBy(1);
            recyclerView.setLayoutManager(mLinearLayoutManager);
        }
    }

    /**
     * Binds rows directly from radioList. The class-level onClick is empty, and row clicks are
     * handled in MyViewHolder.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {

        private LayoutInflater inflater;

        public RecyclerAdapter() {
            inflater = LayoutInflater.from(Literature.this);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e(TAG, "onCreateViewHolder: ");
            View view = inflater.inflate(R.layout.literature_layout_, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);

            String title = radioList.get(position).getTitle();
            holder.title.setText(title);


            holder.desc.setText(radioList.get(position).getDescription());

        }

        @Override
        public int getItemCount() {
            return radioList.size();
        }


        @Override
        public void onClick(View v) {

        }

        /**
         * The share button uses this holder as its listener, and the title gets its own listener
         * for expanding.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            String typeName;

            TextView title, desc;
            LinearLayout lay;

            FloatingActionButton fab;


            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                desc = view.findViewById(R.id.desc);
                lay = view.findViewById(R.id.lay);
                fab = view.findViewById(R.id.fab);
                fab.setOnClickListener(this);

                // Tapping the title expands or collapses the description
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The expanded state lives only in the view and is not reset when binding.
                        // A recycled row therefore keeps whatever state the previous item left.
                        if( lay.getVisibility() == View.VISIBLE){
                            lay.setVisibility(View.GONE);
                        }else{
                            lay.setVisibility(View.VISIBLE);
                        }
                    }
                });


            }

            @Override
            public void onClick(View v) {
                // Shares the tapped entry's title and description as plain text followed by store
                // links. The entry is found through the holder's current position.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, radioList.get(getPosition()).getTitle() + "\n\n" + radioList.get(getPosition()).getDescription() + "\n\n\nDownload Katha Giani Sant Singh Ji Maskeen App from Google Play Store.\n" + "https://play.google.com/store/apps/details?id=com.example.kathaapp"
                        + "\n\n\nFree Sewa by Sample Team : \n" + "https://play.google.com/store/apps/details?id=com.example.kathaapp");
                intent.setType("text/plain");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the stored listener, so no later snapshot reaches this destroyed activity's
        // views.
        mDatabase.removeEventListener(listener);
    }

    @Override
    public void finish() {
        super.finish();
        // The custom exit animation runs only above API 10 (GINGERBREAD_MR1), right after finish
        // has been called.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            overridePendingTransition(R.anim.nothing, R.anim.slide_down);
        }


    }


}
