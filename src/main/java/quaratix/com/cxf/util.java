/*
 * Static helpers used across the app: cleaning and parsing text the user typed, formatting and
 * shifting dates with Calendar, switching the UI language from a stored parameter, turning images
 * into JPEG bytes and files, looking up colours, encoding bitmaps into printer raster rows, and
 * building simple dialogs. The class has no fields, so the methods share no state. The date
 * helpers all zero-pad through FormatacomZeros. StartBmpToPrintCode relies on encodeYUV420SP to
 * reduce each pixel to 0 or 1 before packing. calculadora reads its result back through getDouble.
 * The locale methods change both the process-wide default Locale and the Context's resource
 * configuration.
 */
package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class util {

    /**
     * Decomposes accented characters into a base letter plus combining marks (NFD), then deletes
     * the marks, so "ação" becomes "acao". The pattern is compiled again on every call.
     */
    public static String deAccent(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * Decodes with UTF-16, the same charset stringArrayToByte encodes with, so the two round-trip.
     * Encoding with UTF_16 writes a 2-byte byte-order mark first, so "A" becomes 4 bytes; decoding
     * reads that mark back.
     */
    public static String byteArrayToString(byte[] array) {
        return new String(array, StandardCharsets.UTF_16);
    }

    public static byte[] stringArrayToByte(String text) {
        return text.getBytes(StandardCharsets.UTF_16);
    }

    /**
     * Scales by 10^precision, rounds half up to a long and scales back. For example,
     * round(3.14159, 2) computes 314.159, rounds it to 314 and returns 3.14. A negative precision
     * throws IllegalArgumentException.
     */
    public static double round(double value, int precision) {
        if (precision < 0) throw new IllegalArgumentException();

        // A precision above 18 does not give a power of ten here, because the cast from double to
        // long saturates at Long.MAX_VALUE.
        long factor = (long) Math.pow(10, precision);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Walks the view tree depth-first and applies setAllCaps to every TextView leaf. A ViewGroup
     * itself is not styled. Buttons and EditTexts are reached too, because they extend TextView.
     */
    public static void setAllCaps(View view, boolean value) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                setAllCaps(child, value);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setAllCaps(value);
        }
    }

    /**
     * Upper-cases the first char and lower-cases the rest in the default locale, so "bANANA" gives
     * "Banana". An empty string throws StringIndexOutOfBoundsException from substring(0, 1).
     */
    public static String capitalize(final String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    /**
     * Truncates to at most tamanho chars, so ("abcdef", 3) gives "abc"; a shorter string comes
     * back as the same object. A negative tamanho makes substring throw.
     */
    public static String getMaxString(String str, int tamanho) {
        String result = str;
        if (str.length() > tamanho) result = str.substring(0, tamanho);
        return result;
    }

    /**
     * Asks the NIST time server (or the host:port in the system property cxf.ntp) over NTP and
     * returns its transmit timestamp, with no round-trip correction. Only on API 8 and below is
     * the local clock returned; otherwise lookup and
     * network failures surface as IOException.
     */
    public static Date getNetworkTime() throws IOException {
        Date dt = new Date();
        if(Build.VERSION.SDK_INT>8)
        {
            // Replaces the calling thread's StrictMode policy with one that permits everything, so
            // the blocking network call below is not rejected on the main thread. The relaxed
            // policy stays on that thread after this method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            NTPUDPClient timeClient = new NTPUDPClient();
            // The property must hold host:port. Without a colon, ntp has one element and ntp[1]
            // throws ArrayIndexOutOfBoundsException; a non-numeric port throws
            // NumberFormatException.
            String[] ntp = System.getProperty("cxf.ntp", "time.nist.gov:123").split(":");
            InetAddress inetAddress = InetAddress.getByName(ntp[0]);
            // Blocks until the reply arrives. No timeout is set on the client here, so how long it
            // waits depends on the client's defaults.
            TimeInfo timeInfo = timeClient.getTime(inetAddress, Integer.parseInt(ntp[1]));
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server time
            dt = new Date(returnTime);
        }
        return dt;
    }

    /**
     * Counts whole days from local midnight of 30 Dec 1899 to date, then adds the time of day as a
     * fraction; 12:00 on the next day gives 1 + 12/24 = 1.5. Hours add h/24, minutes min/1440 and
     * seconds sec/86400. The two values are logged on each call.
     */
    public static double convertToOADate(Date date) throws ParseException {
        SimpleDateFormat formata = new SimpleDateFormat("dd MM yyyy");
        // The reference date is parsed in the default time zone on every call. The pattern is
        // all-numeric, so the locale does not affect the parse.
        Date d = formata.parse("30 12 1899");
        // TimeUnit.convert truncates toward zero, so a gap of 2 days and 23 hours counts as 2.
        Long days = TimeUnit.DAYS.convert(date.getTime()-d.getTime(), TimeUnit.MILLISECONDS);
        Log.i("Dayssss", String.valueOf(days));

        // The deprecated Date getters read hour, minute and second in the default time zone, the
        // same zone used for the reference date.
        double oaDate = (double) days + ((double) date.getHours() / 24) + ((double) date.getMinutes() / 1440) + ((double) date.getSeconds() / 86400);
        Log.i("oaDateeeee", String.valueOf(oaDate));
        return oaDate;
    }

    /**
     * The (int) cast truncates the OLE-style value to whole days, and a fixed offset is then
     * added. That offset is one larger when SDK_INT is above 28. For example, 45000.75 gives 45000
     * + 36161 = 81161 on API 28 and 81162 on API 29.
     */
    public static int getDateClarionInt(Date date) throws ParseException {
        int dataClarionInt = 0;
        if(Build.VERSION.SDK_INT<=28) {
            dataClarionInt = (int) convertToOADate(date) + 36161;
        }else{
            dataClarionInt = (int) convertToOADate(date) + 36162;
        }
        return dataClarionInt;
    }

    /**
     * Builds a Locale from a bare language code, makes it the JVM default and pushes it into the
     * Context's Resources through the deprecated locale field and updateConfiguration. Resources
     * looked up afterward see the new language; views already inflated keep their text.
     */
    public static void setLocale(Context context,String lingua) {
        Locale locale = new Locale(lingua);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
    }


    /**
     * Prefers the non-empty text stored as parameter 10. When that text is empty, it falls back to
     * the app_name_desktop string resource.
     */
    public static String getNomeApp(Context context){
     String nome_app= "";
        parametrosDao prm = new parametrosDao(context);
          if(!prm.getString(10).equals("")){
              nome_app = prm.getString(10);
          }else{
              nome_app = context.getResources().getString(R.string.app_name_desktop);
          }
          return nome_app;
    }

    /**
     * Resolves a language index from parameter 14 and applies it as setLocale(Context, String)
     * does. A stored -1 means "follow the device": its language picks 0 to 4, and any other
     * language, such as "de", maps to 1, English.
     */
    public static void setLocale(Context context) {
        String localAndroid = Locale.getDefault().getLanguage();
        parametrosDao param = new parametrosDao(context);
        String lingua ="pt";
        int traducao = param.getInt(14);

        if(traducao==-1){
            // getLanguage yields only the lowercase language code, for example "pt" on a pt-BR
            // device, so the "pt" test covers Brazilian Portuguese.
            if(localAndroid.equals("pt") ||  localAndroid.equals("pt-br") ){
                traducao = 0;
            }else if(localAndroid.equals("en") ){
                traducao = 1;
            }else if(localAndroid.equals("es") ){
                traducao = 2;
            }else if(localAndroid.equals("fr") ){
                traducao = 3;
            }else if(localAndroid.equals("it") ){
                traducao = 4;
            }else{
                traducao = 1;
            }
        }

        // Maps the index to a language code. Any value outside 0..4 that is not -1, for example 7,
        // falls to default and gets Portuguese.
        switch (traducao){
            case 0:{
                lingua ="pt";
                break;
            }
            case 1:{
                lingua ="en";
                break;
            }
            case 2:{
                lingua ="es";
                break;
            }
            case 3:{
                lingua ="fr";
                break;
            }
            case 4:{
                lingua ="it";
                break;
            }
            default:{
                lingua ="pt";
                break;
            }
        }

        Locale locale = new Locale(lingua);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
    }
    /**
     * Same index mapping as setLocale(Context) but without the device fallback, and it applies the
     * locale through Configuration.setLocale. A stored -1, or any value outside 0..4, matches no
     * case and keeps the initial "pt-BR".
     */
    public static void setLocale25(Context context) {
        parametrosDao param = new parametrosDao(context);
        String lingua ="pt-BR";
        int traducao = param.getInt(14);
        switch (traducao){
            case 0:{
                lingua ="pt-BR";
                break;
            }
            case 1:{
                lingua ="en";
                break;
            }
            case 2:{
                lingua ="es";
                break;
            }
            case 3:{
                lingua ="fr";
                break;
            }
            case 4:{
                lingua ="it";
                break;
            }
        }
        Locale locale = new Locale(lingua);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        // Sets the JVM default before updating the resources, so formatting that reads
        // Locale.getDefault agrees with the resources.
        Locale.setDefault(locale);
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Keeps only ASCII digits, so "R$ 1.234,56" gives "123456". Null and empty input both give "".
     * Because the * pattern also matches empty runs, which replaceAll replaces with nothing, the
     * result is the same as with +.
     */
    public static String SomenteNumeros(String texto) {
        if (texto == null) {
            return "";
        } else {
            return texto.length() > 0 ? texto.replaceAll("[^0-9]*", "") : "";
        }
    }

    /**
     * Shows a short toast. Toast.makeText needs a thread with a Looper, so call this from the UI
     * thread.
     */
    public static void Toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the current local time as 24-hour HH:mm:ss, for example "14:05:09". getHoras slices
     * the hour and minute out of this string by position.
     */
    public static String getTime() {
        SimpleDateFormat pad = new SimpleDateFormat("HH:mm:ss");
        return pad.format(new Date());
    }


    /**
     * Formats the date as dd/MM/yy HH:mm:ss with a two-digit year. Passing it through the calendar
     * keeps the same instant.
     */
    public static String getDateTime(Date data) {
        GregorianCalendar cal = new GregorianCalendar();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        cal.setTime(data);
        return fmt.format(cal.getTime());
    }

    /**
     * Shifts the time by minute minutes (a negative value moves back) and returns only HH:mm:ss,
     * so a change of day does not show: 23:50:00 plus 15 gives "00:05:00".
     */
    public static String setMinute(Date data , int minute) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
        cal.add(Calendar.MINUTE, minute);
        return fmt.format(cal.getTime());
    }

    /**
     * mes is 0-based as in Calendar (0 = January). set does not touch seconds or milliseconds, so
     * the seconds in the output are those of the moment of the call.
     */
    public static String setMinute(int ano, int mes,int dia , int hora , int min, int minute) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(ano, mes, dia, hora, min);
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
        cal.add(Calendar.MINUTE, minute);
        return fmt.format(cal.getTime());
    }



    /**
     * Returns today as dd/MM/yyyy, adding 1 to the 0-based Calendar month; day 5 of Calendar month
     * 2 gives "05/03/" followed by the year.
     */
    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        return FormatacomZeros(String.valueOf(dia), 2) + "/" + FormatacomZeros(String.valueOf((mes + 1)), 2) + "/" + String.valueOf(ano);
    }

    /**
     * Uses the same fields as getDate in yyyy/MM/dd order, which sorts correctly as text.
     */
    public static String getDateYear() {
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        return String.valueOf(ano) + "/" + FormatacomZeros(String.valueOf((mes + 1)), 2) + "/" + FormatacomZeros(String.valueOf(dia), 2);
    }


    /**
     * Returns versionName from the package info. If the package lookup fails, it logs the stack
     * trace and returns "".
     */
    public static String getVersion(Context context) {
        String versionName = "";
        try {
            versionName = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Parses data as dd/MM/yyyy HH:mm at fixed positions and returns the whole hours from that
     * moment to now, truncated toward zero. For example, 08:30 earlier today with the clock at
     * 11:10 gives 2. A moment in the future gives a negative count. A string shorter than 16 chars
     * throws StringIndexOutOfBoundsException.
     */
    public static long getHoras(String data) {
        Calendar date_atual = Calendar.getInstance();
        Calendar date_element = Calendar.getInstance();

        String ano = data.substring(6, 10);
        String mes = data.substring(3, 5);
        String dia = data.substring(0, 2);
        String horas = data.substring(11, 13);
        String minutos = data.substring(14, 16);

        // Both calendars keep the seconds and milliseconds of the moment of the call, so those
        // cancel out in the subtraction and only hours and minutes count.
        date_element.set(Integer.valueOf(ano), Integer.valueOf(mes) - 1, Integer.valueOf(dia), Integer.valueOf(horas), Integer.valueOf(minutos));

        // Reads the current hour and minute back from getTime's "HH:mm:ss" text, at offsets 0-2
        // and 3-5.
        String tempo = getTime();
        String hora = tempo.substring(0, 2);

        String minuto = tempo.substring(3, 5);
        date_atual.set(date_atual.get(Calendar.YEAR), date_atual.get(Calendar.MONTH), date_atual.get(Calendar.DAY_OF_MONTH), Integer.valueOf(hora), Integer.valueOf(minuto));

        long timeInMillisecondsAtual = date_atual.getTimeInMillis() - date_element.getTimeInMillis();
        // Integer division by 3,600,000 ms truncates, so 2 h 59 min gives 2.
        long timeInHours = timeInMillisecondsAtual / (60 * 60 * 1000); // para horas
        return timeInHours;
    }

    /**
     * Adds days to today (a negative value goes back) and returns dd/MM/yyyy; Calendar carries
     * over months and years. For example, 30 days after day 15 of a 31-day month lands on day 14
     * of the next month.
     */
    public static String addDaysDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        return FormatacomZeros(String.valueOf(dia), 2) + "/" + FormatacomZeros(String.valueOf((mes + 1)), 2) + "/" + String.valueOf(ano);
    }

    /**
     * Expects dd/MM/yyyy. The year is everything after offset 6, so any extra text after it, such
     * as a time, makes Integer.valueOf throw. The default Calendar is lenient, so an out-of-range
     * day such as 31/02 rolls into March before the days are added.
     */
    public static String addDaysForDate(String data, int days) {
        Calendar calendar = Calendar.getInstance();
        String ano = data.substring(6);
        String mes = data.substring(3, 5);
        String dia = data.substring(0, 2);

        calendar.set(Integer.valueOf(ano), Integer.valueOf(mes) - 1, Integer.valueOf(dia));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        int novoDia = calendar.get(Calendar.DAY_OF_MONTH);
        int novoMes = calendar.get(Calendar.MONTH);
        int novoAno = calendar.get(Calendar.YEAR);

        return FormatacomZeros(String.valueOf(novoDia), 2) + "/" + FormatacomZeros(String.valueOf((novoMes + 1)), 2) + "/" + String.valueOf(novoAno);
    }

    /**
     * Looks up a drawable id by resource name at run time. It returns 0 when no drawable has that
     * name, so callers must check for 0 before using the id.
     */
    public static int dynamicImage(Context context, String nomeIMG) {
        return context.getResources().getIdentifier(nomeIMG, "drawable", context.getPackageName());
    }

    /**
     * Shrinks the image by a whole-number factor so its longer side falls near 256 px, then
     * encodes it as JPEG at quality 90. The factor is the integer quotient of the longer side by
     * 256: 1000x600 gives 3 and a 333x200 result, while 500x500 gives 1 and keeps its size. The
     * long side of an image at least 256 px therefore ends between 256 and 511 px.
     */
    public static byte[] getByteArrayFromImageView(ImageView imageView) {
        Integer tamanho = 256;
        // The cast requires a BitmapDrawable; any other drawable type throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bmp = null;

        if (drawable == null) {

            // With no drawable, the view's rendered pixels are taken from its drawing cache
            // instead.
            imageView.buildDrawingCache();
            bmp = imageView.getDrawingCache();
            imageView.buildDrawingCache(false);
        } else {
            bmp = drawable.getBitmap();
        }

        Integer escala = 1;
        int largura = bmp.getWidth();
        int altura = bmp.getHeight();

        if (largura >= altura) {
            escala = largura / tamanho;
        } else {
            escala = altura / tamanho;
        }
        // imagens menores que o tamanho alvo ficam sem redução
        if (escala < 1) {
            escala = 1;
        }

        // Both sides are divided by the same integer factor, which keeps the aspect ratio within a
        // pixel; filter=true smooths the downscale.
        bmp = Bitmap.createScaledBitmap(bmp, largura / escala, altura / escala, true);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);

        return bos.toByteArray();
    }

    /**
     * Encodes as JPEG at quality 100; any transparency is lost because JPEG has no alpha channel.
     */
    public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutput);
        return byteArrayOutput.toByteArray();
    }


    /**
     * Takes the bitmap the same way as getByteArrayFromImageView but keeps the full size and
     * encodes at quality 100.
     */
    public static byte[] getByteArrayFromImageViewOriginal(ImageView imageView) {

        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bmp = null;

        if (drawable == null) {

            imageView.buildDrawingCache();
            bmp = imageView.getDrawingCache();
            imageView.buildDrawingCache(false);
        } else {
            bmp = drawable.getBitmap();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        return bos.toByteArray();
    }

    /**
     * Returns the 1-based month as two digits, so Calendar.MONTH 0 gives "01"; ano and dia follow
     * the same pattern for the year and the day.
     */
    public static String mes(Calendar cal) {
        int month = cal.get(Calendar.MONTH) + 1;
        return FormatacomZeros(String.valueOf(month), 2);
    }

    public static String ano(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        return String.valueOf(year);
    }

    public static String dia(Calendar cal) {
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return FormatacomZeros(String.valueOf(day), 2);
    }

    /**
     * Returns a new calendar on day 1 of the month before calMes and leaves calMes unchanged.
     * January steps back to December of the previous year. The time of day is that of the call.
     */
    public static Calendar mesAnterior(Calendar calMes) {
        Calendar cal = Calendar.getInstance();
        int year = calMes.get(Calendar.YEAR);
        int month = calMes.get(Calendar.MONTH);
        cal.set(year, month, 1);
        cal.add(Calendar.MONTH, -1);
        return cal;
    }

    /**
     * Returns the Portuguese month name without accents, then "/" and the year; month index 2 of
     * year 2024 gives "Marco/2024".
     */
    public static String mesAno(Calendar calMes) {
        int year = calMes.get(Calendar.YEAR);
        int month = calMes.get(Calendar.MONTH);

        String mes = "";

        mes = month == 0 ? "Janeiro/" + String.valueOf(year) : month == 1 ? "Fevereiro/" + String.valueOf(year) : month == 2 ? "Marco/" + String.valueOf(year) : month == 3 ? "Abril/" + String.valueOf(year)
                : month == 4 ? "Maio/" + String.valueOf(year) : month == 5 ? "Junho/" + String.valueOf(year)
                : month == 6 ? "Julho/" + String.valueOf(year) : month == 7 ? "Agosto/" + String.valueOf(year)
                : month == 8 ? "Setembro/" + String.valueOf(year) : month == 9 ? "Outubro/" + String.valueOf(year)
                : month == 10 ? "Novembro/" + String.valueOf(year) : month == 11 ? "Dezembro/" + String.valueOf(year) : "";

        return mes;
    }

    /**
     * Returns the same dd/MM/yyyy text as getDate.
     */
    public static String dataAtual() {
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        return FormatacomZeros(String.valueOf(dia), 2) + "/" + FormatacomZeros(String.valueOf((mes + 1)), 2) + "/" + String.valueOf(ano);
    }

    /**
     * Returns a fixed colour for groups 1 to 6. Any other value gives 0, which as an ARGB int is
     * fully transparent black.
     */
    public static int corGrupo(int grupo) {

        int cor = 0;

        cor = grupo == 1 ? Color.parseColor("#22a74c")
                : grupo == 2 ? Color.parseColor("#ff7b00")
                : grupo == 3 ? Color.parseColor("#119bff")
                : grupo == 4 ? Color.parseColor("#EE82EE")
                : grupo == 5 ? Color.parseColor("#FFD700")
                : grupo == 6 ? Color.parseColor("#00F5FF")
                : 0;

        return cor;
    }

    /**
     * Picks a colour by the uppercased key, taking the first match in the chain. Only single
     * characters A-Z and 0-9 match; anything else, including "" or "AB", gets the last fallback
     * colour. Some keys share a colour, for example V and 5. A null chave throws
     * NullPointerException.
     */
    public static int cor(String chave) {

        int cor = 0;

        cor = chave.toUpperCase().equals("A") ? Color.parseColor("#51A736")
                : chave.toUpperCase().equals("B") ? Color.parseColor("#1E90FF")
                : chave.toUpperCase().equals("C") ? Color.parseColor("#EEC900")
                : chave.toUpperCase().equals("D") ? Color.parseColor("#1C86EE")
                : chave.toUpperCase().equals("E") ? Color.parseColor("#43CD80")
                : chave.toUpperCase().equals("F") ? Color.parseColor("#FF4040")
                : chave.toUpperCase().equals("G") ? Color.parseColor("#CD6090")
                : chave.toUpperCase().equals("H") ? Color.parseColor("#EE9A00")
                : chave.toUpperCase().equals("I") ? Color.parseColor("#00CD66")
                : chave.toUpperCase().equals("J") ? Color.parseColor("#A4D3EE")
                : chave.toUpperCase().equals("K") ? Color.parseColor("#FF34B3")
                : chave.toUpperCase().equals("L") ? Color.parseColor("#00FF00")
                : chave.toUpperCase().equals("M") ? Color.parseColor("#D15FEE")
                : chave.toUpperCase().equals("N") ? Color.parseColor("#FF0000")
                : chave.toUpperCase().equals("O") ? Color.parseColor("#EEB422")
                : chave.toUpperCase().equals("P") ? Color.parseColor("#8B6969")
                : chave.toUpperCase().equals("Q") ? Color.parseColor("#FFB90F")
                : chave.toUpperCase().equals("R") ? Color.parseColor("#AB82FF")
                : chave.toUpperCase().equals("S") ? Color.parseColor("#CDCD00")
                : chave.toUpperCase().equals("T") ? Color.parseColor("#BCEE68")
                : chave.toUpperCase().equals("U") ? Color.parseColor("#CD69C9")
                : chave.toUpperCase().equals("V") ? Color.parseColor("#FF6347")
                : chave.toUpperCase().equals("W") ? Color.parseColor("#FFA07A")
                : chave.toUpperCase().equals("X") ? Color.parseColor("#836FFF")
                : chave.toUpperCase().equals("Y") ? Color.parseColor("#CDAA7D")
                : chave.toUpperCase().equals("Z") ? Color.parseColor("#EE00EE")
                : chave.toUpperCase().equals("0") ? Color.parseColor("#CD9B9B")
                : chave.toUpperCase().equals("1") ? Color.parseColor("#FF7F24")
                : chave.toUpperCase().equals("2") ? Color.parseColor("#008B8B")
                : chave.toUpperCase().equals("3") ? Color.parseColor("#CD6839")
                : chave.toUpperCase().equals("4") ? Color.parseColor("#FF6EB4")
                : chave.toUpperCase().equals("5") ? Color.parseColor("#FF6347")
                : chave.toUpperCase().equals("6") ? Color.parseColor("#00B2EE")
                : chave.toUpperCase().equals("7") ? Color.parseColor("#A2CD5A")
                : chave.toUpperCase().equals("8") ? Color.parseColor("#CDAD00")
                : chave.toUpperCase().equals("9") ? Color.parseColor("#EE6363")
                : Color.parseColor("#4EEE94");
        return cor;
    }

    /**
     * nextInt(34) returns 0..33, so each call selects one of cases 0 to 33 with equal chance,
     * using a new Random each time. #FF6347 appears under two of those cases, so it comes up twice
     * as often as the others.
     */
    public static int corRandom() {

        int cor = 0;
        Random random = new Random();
        int numero = random.nextInt(34);
        switch (numero) {
            case 0:
                cor = Color.parseColor("#51A736");
                break;

            case 1:
                cor = Color.parseColor("#EEC900");
                break;

            case 2:
                cor = Color.parseColor("#1C86EE");
                break;

            case 3:
                cor = Color.parseColor("#43CD80");
                break;

            case 4:
                cor = Color.parseColor("#FF4040");
                break;

            case 5:
                cor = Color.parseColor("#CD6090");
                break;

            case 6:
                cor = Color.parseColor("#EE9A00");
                break;


            case 7:
                cor = Color.parseColor("#00CD66");
                break;

            case 8:
                cor = Color.parseColor("#A4D3EE");
                break;

            case 9:
                cor = Color.parseColor("#FF34B3");
                break;

            case 10:
                cor = Color.parseColor("#00FF00");
                break;

            case 11:
                cor = Color.parseColor("#D15FEE");
                break;

            case 12:
                cor = Color.parseColor("#FF0000");
                break;

            case 13:
                cor = Color.parseColor("#EEB422");
                break;

            case 14:
                cor = Color.parseColor("#8B6969");
                break;

            case 15:
                cor = Color.parseColor("#FFB90F");
                break;

            case 16:
                cor = Color.parseColor("#AB82FF");
                break;

            case 17:
                cor = Color.parseColor("#CDCD00");
                break;

            case 18:
                cor = Color.parseColor("#BCEE68");
                break;

            case 19:
                cor = Color.parseColor("#CD69C9");
                break;

            case 20:
                cor = Color.parseColor("#FF6347");
                break;

            case 21:
                cor = Color.parseColor("#FFA07A");
                break;

            case 22:
                cor = Color.parseColor("#836FFF");
                break;

            case 23:
                cor = Color.parseColor("#CDAA7D");
                break;

            case 24:
                cor = Color.parseColor("#EE00EE");
                break;

            case 25:
                cor = Color.parseColor("#CD9B9B");
                break;

            case 26:
                cor = Color.parseColor("#FF7F24");
                break;

            case 27:
                cor = Color.parseColor("#EEE8CD");
                break;

            case 28:
                cor = Color.parseColor("#CD6839");
                break;

            case 29:
                cor = Color.parseColor("#FF6EB4");
                break;

            case 30:
                cor = Color.parseColor("#FF6347");
                break;

            case 31:
                cor = Color.parseColor("#00B2EE");
                break;

            case 32:
                cor = Color.parseColor("#A2CD5A");
                break;

            case 33:
                cor = Color.parseColor("#EEEE00");
                break;

            case 34:
                cor = Color.parseColor("#EE6363");
                break;

            default:
                cor = Color.parseColor("#4EEE94");
                break;

        }

        return cor;
    }

    /**
     * Moves the given calendar to the last day of its month and returns the same object, so the
     * caller's calendar is changed. From day 1, adding 35 days always lands in the next month,
     * because months have 28 to 31 days. It then goes to day 1 of that month and steps back one
     * day; in a leap-year February, day 1 plus 35 is 7 March, and 1 March minus one day is 29
     * February.
     */
    public static Calendar getLastDay(Calendar calendar){
        calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        calendar.set(calendar.get(Calendar.YEAR),mes,1);
        calendar.add(Calendar.DAY_OF_MONTH,35);
        int monthv2 = calendar.get(Calendar.MONTH);
        // YEAR is read after the add, so a December input rolls into January of the next year
        // before stepping back to 31 December.
        calendar.set(calendar.get(Calendar.YEAR),monthv2,1);
        calendar.add(Calendar.DAY_OF_MONTH,-1);

        return calendar;
    }

    /**
     * mes is 0-based like Calendar.MONTH, so (5, 0, 2024) gives "05/01/2024".
     */
    public static String formataData(int dia, int mes, int ano) {
        return FormatacomZeros(String.valueOf(dia), 2) + "/" + FormatacomZeros(String.valueOf((mes + 1)), 2) + "/" + String.valueOf(ano);
    }

    /**
     * Left-pads with '0' up to tamanho characters and never truncates: ("7", 2) gives "07", and
     * ("123", 2) stays "123".
     */
    public static String FormatacomZeros(String texto, int tamanho) {
        if (texto.length() < tamanho) {
            String zeros = "";

            for (int i = 1; i <= tamanho - texto.length(); ++i) {
                zeros = zeros + "0";
            }

            texto = zeros + texto;
        }

        return texto;
    }

    /**
     * Accepts a comma as the decimal separator by turning it into a dot, so "12,50" gives 12.5 and
     * "" gives 0.0. Thousands separators are not handled: "1.234,56" becomes "1.234.56" and throws
     * NumberFormatException. Null throws NullPointerException.
     */
    public static double getDouble(String valor) {
        return valor.equals("") ? 0.0D : Double.valueOf(valor.replace(',', '.')).doubleValue();
    }

    /**
     * After the comma replacement, any decimal point makes Long.valueOf throw
     * NumberFormatException, for example for "3,0". Only "" maps to 0, and null throws.
     */
    public static Long getLong(String valor) {
        return valor.equals("") ? 0L : Long.valueOf(valor.replace(',', '.')).longValue();
    }

    /**
     * Null and "" give 0. Otherwise the text must be a plain integer such as "42", or
     * Integer.valueOf throws NumberFormatException.
     */
    public static int getInteger(String valor) {
        if (valor == null) {
            return 0;
        } else {
            return valor.equals("") ? 0 : Integer.valueOf(valor.replace(',', '.')).intValue();
        }
    }

    /**
     * Only the exact text "1" is true; "0", "true", null, "" and anything else give false.
     */
    public static boolean getBoolean(String valor) {
        if (valor == null) {
            return false;
        } else if (valor.equals("")) {
            return false;
        } else {
            return valor.replace(',', '.').equals("1");
        }
    }

    /**
     * Writes byt to nameImage inside the directory file, deleting any existing file there first.
     * IO failures are logged and not rethrown, so the caller gets no signal that the write failed.
     */
    public static void saveImage(byte[] byt, File file, String nameImage) {

        // Write
        File imagem = new File(file, nameImage);
        if (imagem.exists()) {
            imagem.delete();
        }

        // try-with-resources closes the stream even when write throws.
        try (FileOutputStream fos = new FileOutputStream(imagem.getPath())) {
            fos.write(byt);
        } catch (IOException error) {
            Log.e("PictureDemo", "Exception in photoCallback", error);
        }
    }

    /**
     * Deletes nameImage inside the directory file if it exists. The boolean result of delete is
     * ignored.
     */
    public static void removeImage(File file, String nameImage) {
        // deleta se existir
        File imagem = new File(file, nameImage);
        if (imagem.exists()) {
            imagem.delete();
        }
    }

    /**
     * Scales by newWidth / width on both axes, so the height follows the original aspect ratio:
     * 800x600 with newWidth 400 gives ratio 0.5 and a 400x300 bitmap.
     */
    public static Bitmap resizeImage(Bitmap mBitmap, int newWidth, int newHeigth) {
        int width = mBitmap.getWidth();
        int heigth = mBitmap.getHeight();

        // Float division; without the cast, 400 / 800 would be the integer 0.
        float ratio = (float) newWidth / width;

        Matrix matrix = new Matrix();

        matrix.postScale(ratio, ratio);

        return Bitmap.createBitmap(mBitmap, 0, 0, width,
                heigth, matrix, true);
    }

    /**
     * Converts a bitmap into printer raster rows. encodeYUV420SP first reduces each pixel to 0 or
     * 1; the bits are then packed eight pixels per byte and the height is padded with blank rows.
     * Each row gets a 4-byte header. The copy loop uses fixed strides of 48 data bytes and 52
     * output bytes per row, so the bitmap must be 384 px wide for rows to line up. A null bitmap
     * returns null.
     */
    public static byte[] StartBmpToPrintCode(Bitmap bmp, int reversal) {
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int[] pix = new int[width * height];
            byte[] data = new byte[width * height];

            bmp.getPixels(pix, 0, width, 0, 0, width, height);

            encodeYUV420SP(data, pix, width, height, reversal);
            byte[] codecontent = new byte[width * height / 8];
            int codecontentsize = 0;
            byte temp = 0;
            int sum = 7;
            // Packs bits most significant first: pixel 0 of each group goes to bit 7 and pixel 7
            // to bit 0, so pixels 1,0,1,0,0,0,0,1 give 0xA1. Each value is 0 or 1, so the
            // additions never carry, and the byte is stored when i % 8 == 7.
            for (int i = 0; i < data.length; i++) {
                temp += (byte) (data[i] << sum);
                sum--;
                if (sum < 0) {
                    sum = 7;
                }
                if ((i % 8) == 7) {
                    codecontent[codecontentsize] = temp;
                    temp = 0;
                    codecontentsize++;
                }
            }
            // sum returns to 7 after each full byte, so this writes a trailing partial byte only
            // when the pixel count is not a multiple of 8.
            if (sum != 7) {
                codecontent[codecontentsize] = temp;
            }

            // Pads the row count up to the next multiple of 24 with blank rows. When height is
            // already a multiple of 24, padRows is 24, not 0, so a full blank band is added. Example:
            // height 100 gives padRows = 20 and 120 rows in total.
            int padRows = 24 - height % 24;
            // Uses 48 zero bytes per blank row, matching the data stride used in the copy loop.
            byte[] zero_b = new byte[48 * padRows];

            byte[] imagedata = new byte[codecontent.length + zero_b.length];
            System.arraycopy(codecontent, 0, imagedata, 0, codecontent.length);
            System.arraycopy(zero_b, 0, imagedata, codecontent.length, zero_b.length);

            // Each output row is 4 header bytes plus width/8 data bytes; at width 384 that is 52
            // bytes, the stride the loop uses.
            byte[] printData = new byte[(4 + (width / 8)) * (height + padRows)];
            // The same header is repeated before every row; its third byte is the bytes-per-row
            // count cast to byte.
            byte[] format = {0x1f, 0x10, (byte) (width / 8), 0x00};
            // cada linha: 4 bytes de cabeçalho seguidos de 48 bytes de imagem
            for (int i = 0; i < height + padRows; i++) {
                System.arraycopy(format, 0, printData, i * 52, 4);
                System.arraycopy(imagedata, i * 48, printData, i * 52 + 4, 48);
            }
            return printData;
        } else {
            return null;
        }

    }

    /**
     * Writes one 0/1 value per pixel into yuv420sp in row-major order. It computes the BT.601
     * studio-range luma Y = ((66R + 129G + 25B + 128) >> 8) + 16, which for 8-bit inputs lies in
     * 16..235, and then thresholds that value.
     */
    public static void encodeYUV420SP(byte[] yuv420sp, int[] rgba, int width,
                                       int height, int reversal) {
        final int frameSize = width * height;// 已知width*height即像素的总和，这点在构造数组时就知道了
        int[] U = new int[frameSize];
        int[] V = new int[frameSize];
        final int uvwidth = width / 2;
        int r, g, b, y;// 亮度值
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Alpha is ignored; r, g and b come out in 0..255.
                r = (rgba[index] & 0x00ff0000) >> 16;
                g = (rgba[index] & 0x0000ff00) >> 8;
                b = rgba[index] & 0x000000ff;

                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;// 计算灰度
                y = y < 0 ? 0 : (y > 255 ? 255 : y);// 灰度范围 0 - 255

                // como byte, valores >= 128 ficam negativos e contam como claros
                byte gray = (byte) y;
                // With reversal 0, dark pixels (Y 16..127) become 1 and light pixels become 0; any
                // other reversal value swaps them. For example, Y 100 gives 1 normally and 0 when
                // reversed.
                if (reversal == 0) {
                    yuv420sp[index] = (byte) (gray <= 0 ? 0 : 1);
                } else {
                    yuv420sp[index] = (byte) (gray > 0 ? 0 : 1);
                }

                index++;
            }
        }
    }
    /**
     * Opens a keypad dialog that builds a number as text in txttotalPagar and, on CONCLUIDO,
     * writes it into txt with two decimals. The dialog starts with txt's value when that value is
     * positive. Digit buttons append, the dot button adds at most one '.', backspace drops the
     * last char and clear empties the text. CANCELAR closes the dialog without touching txt.
     */
    public static void calculadora(EditText txt, Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calculadoravalor, null);

        Button btn0 = view.findViewById(R.id.btn0);
        Button btn1 = view.findViewById(R.id.btn1);
        Button btn2 = view.findViewById(R.id.btn2);
        Button btn3 = view.findViewById(R.id.btn3);
        Button btn4 = view.findViewById(R.id.btn4);
        Button btn5 = view.findViewById(R.id.btn5);
        Button btn6 = view.findViewById(R.id.btn6);
        Button btn7 = view.findViewById(R.id.btn7);
        Button btn8 = view.findViewById(R.id.btn8);
        Button btn9 = view.findViewById(R.id.btn9);
        Button btndot = view.findViewById(R.id.btnDot);
        Button btnLimparTroco = view.findViewById(R.id.btnLimparTroco);
        ImageButton btnBackspaces = view.findViewById(R.id.btnbackspace);
        final TextView txttotalPagar = view.findViewById(R.id.txttotalpago);

        // Commas become dots so text like "12,50" parses; non-numeric text makes Double.valueOf
        // throw before the dialog is shown.
        String val = txt.getText().toString().replace(",",".");

        if(val.length()>0){
            // A zero or negative starting value leaves the display empty, so typing starts from
            // scratch.
            if(Double.valueOf(val)>0){
                txttotalPagar.setText(val);
            }
        }

        builder.setCancelable(false).setPositiveButton(
                "CONCLUIDO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getDouble turns an empty display into 0.0. String.format uses the
                        // default locale, so with pt the result carries a comma, for example
                        // "12,50", which the parsing above accepts the next time the dialog opens.
                        double v = getDouble(txttotalPagar.getText().toString());
                        txt.setText(String.format("%.2f", v));
                        dialog.cancel();

                    }
                })
                .setNegativeButton("CANCELAR",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.setView(view);

        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "0");
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "1");
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "2");
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "3");
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "4");
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "5");
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "6");
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "7");
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "8");
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText(txttotalPagar.getText().toString() + "9");
            }
        });
        btndot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows a single decimal point; a leading dot such as ".5" still parses in
                // getDouble as 0.5.
                if(!txttotalPagar.getText().toString().contains(".")){
                    txttotalPagar.setText(txttotalPagar.getText().toString() + ".");
                }
            }
        });

        btnLimparTroco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttotalPagar.setText("");
            }
        });

        btnBackspaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check stops substring from being called on an empty display, which
                // would throw.
                if(txttotalPagar.getText().toString().length()>0){
                    txttotalPagar.setText(txttotalPagar.getText().toString().substring(0, txttotalPagar.getText().toString().length() - 1));
                }

            }
        });

        // The dialog is created after every listener is attached. The keypad buttons live in the
        // inflated view, so pressing them does not close the dialog; only the positive and
        // negative buttons do.
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Shows a modal alert titled with the atencao string and a single OK button. Because it is not
     * cancelable, the back key and taps outside do not dismiss it; only OK does.
     */
    public static void showMessage(Context context, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setTitle(context.getResources().getString(R.string.atencao)).setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Same as the two-argument form, but the caller supplies the title.
     */
    public static void showMessage(Context context, String msg, String titulo){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setTitle(titulo).setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
