/*
 * Shows a seven-field request form and, on button press, hands a filled-in email to whichever mail
 * app the user picks. The click handler first checks the address in field six, then requires every
 * field to be non-empty. It then builds an ACTION_SEND intent with a fixed recipient, a fixed
 * subject and a body that joins the field values with the "class" value read through
 * DatabaseHandler. Each failed check shows a long Toast instead of sending.
 */
package com.mikepenz.materialdrawer.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mikepenz.materialdrawer.app.R;
import com.mikepenz.materialdrawer.app.database.DatabaseHandler;

import java.util.Calendar;

public class Fragment5 extends Fragment {
    EditText one , two, three, four, five, six, seven;
    DatabaseHandler db;
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    public static Fragment5 newInstance(String text){
        Fragment5 f = new Fragment5();
        Bundle b = new Bundle();
        b.putString("title", text);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_5, container, false);
        getActivity().setTitle("Заказ справок об обучении");
        // The handler is kept in a field because the click listener reads the class value from it
        // at send time, not at view creation.
        db = new DatabaseHandler(getContext());
        final Button button = (Button) v.findViewById(R.id.button);
        one = (EditText) v.findViewById(R.id.one);
        two = (EditText) v.findViewById(R.id.two);
        three = (EditText) v.findViewById(R.id.three);
        four = (EditText) v.findViewById(R.id.four);
        five = (EditText) v.findViewById(R.id.five);
        six = (EditText) v.findViewById(R.id.six);
        seven = (EditText) v.findViewById(R.id.seven);

        button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The address check runs before the emptiness check, so an empty field six reports
               // a wrong e-mail rather than missing fields.
               String email = six.getText().toString();
               if(isValidEmail(email)) {
                   String One = one.getText().toString();
                   String Two = two.getText().toString();
                   String Three = three.getText().toString();
                   String Four = four.getText().toString();
                   String Five = five.getText().toString();
                   String Six = six.getText().toString();
                   String Seven = seven.getText().toString();
                   // Only a completely empty string counts as missing, so a field holding just
                   // spaces passes.
                   boolean One1 = !One.equals("");
                   boolean Two1 = !Two.equals("");
                   boolean Three1 = !Three.equals("");
                   boolean Four1 = !Four.equals("");
                   boolean Five1 = !Five.equals("");
                   boolean Six1 = !Six.equals("");
                   boolean Seven1 = !Seven.equals("");


                   // The non-short-circuit & gives the same result as && here, because every
                   // operand is already a computed boolean.
                   if (One1 & Two1 & Three1 & Four1 & Five1 & Six1 & Seven1) {

                       Intent emailIntent = new Intent(Intent.ACTION_SEND);
                       // EXTRA_EMAIL takes a String array of recipients, here a single fixed
                       // address.
                       emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"requests@school.example"});
                       emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Заказ справки");
                       // The class line comes from the database, not from the form. Field six is
                       // used twice: once for validation and once as the reply address in the
                       // body.
                       emailIntent.putExtra(Intent.EXTRA_TEXT, "Фимилия и имя: " + One + " " + Two +
                               "\nДата рождения: " + Three + "\nКласс: " + db.getUserInfo("class")+ "\nКуда предоставляется справка: " + Four + "\nФИО заявителя: " + Five
                               + "\nАдрес электронной почты: " + Six
                               + "\nКонтактный телефон: " + Seven
                               +"\n\n\n 2016 г. Мобильное проложение '"+"Школа в телефоне"+"'");
                       // ACTION_SEND resolution filters the chooser to apps that accept this MIME
                       // type.
                       emailIntent.setType("application/octet-stream");

                       // createChooser forces the app picker every time, even if the user has set
                       // a default.
                       startActivity(Intent.createChooser(emailIntent, "Send Email"));
                   } else {
                       Toast.makeText(getContext(), "Вы не заполнили все поля", Toast.LENGTH_LONG).show();
                   }
               }else{
                   Toast.makeText(getContext(),"Введен неверный E-mail",Toast.LENGTH_LONG).show();
               }
           }
        });



        return v;
    }

}
