/*
 * Lists a stock's company documents and downloads or opens them as PDFs. onCreate reads the
 * symbol, registers the request callback on the shared request model and deletes cached document
 * files. onResume then asks for the document list. The "companyDocumentPDF" callback reveals the
 * Business, Financial and Management rows named in the reply and attaches their click handlers. A
 * click either starts a download, guarded by isLock and a blocking loading dialog, or opens the
 * local copy. The "200" and "Fail" callbacks release the lock, close the dialog, and then open the
 * file or show a toast.
 */
package com.meltatra.stockradars.Quote.CompanyDocument;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.BuildConfig;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Quote.CompanyDocument.Trends.TrendsActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.OnRadarDialogActivity;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class CompanyDocumentFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SYMBOL = "symbol";
    private static final String ARG_PARAM2 = "param2";

    protected final String BASE_DIR = "/StockRadars/";
    /**
     * Package-private so ZNetStockInfoClickListener can read it; it stays null when the fragment
     * is created without arguments.
     */
    String symbol;
    private String mParam2;
    private TextView txt0,txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txtStockInfo;
    private int mSelect = 1;
    /**
     * Set when a download starts and cleared by the "200" or "Fail" callback, so a second tap
     * cannot start another download while one is pending.
     */
    private boolean isLock = false;
    public ProgressDialog loadingDialog;
    private ArrayList<String> docArrayList;

    /**
     * Year segment of the download URLs built in showButton.
     */
    private String yearOfData = "2014";

    private String pdf,htmlZNet = "";

    private StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    private ListView onRadarList;
    private LinearLayout companyDoc_1,companyDoc_2,companyDoc_3,trends, stockInfo;

    /**
     * param1 is stored as the stock symbol; param2 is kept under its own key.
     */
    public static CompanyDocumentFragment newInstance(String param1, String param2) {
        CompanyDocumentFragment fragment = new CompanyDocumentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CompanyDocumentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            symbol = getArguments().getString(ARG_SYMBOL);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        // The callback is registered here, before onResume sends the first request, so the list
        // reply reaches this fragment.
        requestModel.setOnRequestCallBack(mRequestCallBack);
        // Cached documents are deleted each time the fragment is created, so this instance
        // downloads fresh copies.
        deleteExitsDoc();

    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // The document list is requested on every resume; any exception thrown while sending
            // the request is swallowed, and the rows keep their current state.
            requestModel.requestCompanyDocument(symbol);
        }catch (Exception e){}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quote_companydocument, container, false);
        // Each view creation builds a new dialog; row clicks show it, and the "200" and "Fail"
        // callbacks dismiss it.
        loadingDialog = initLoadingDialog();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        txt0 = (TextView)view.findViewById(R.id.comDoc_stockInfo_Text);
        txt1 = (TextView)view.findViewById(R.id.textView101);
        txt2 = (TextView)view.findViewById(R.id.textView102);
        txt3 = (TextView)view.findViewById(R.id.textView103);
        txt4 = (TextView)view.findViewById(R.id.textView104);
        txt5 = (TextView)view.findViewById(R.id.textView105);
        txt6 = (TextView)view.findViewById(R.id.textView106);
        txt7 = (TextView)view.findViewById(R.id.textView107);
        txt8 = (TextView)view.findViewById(R.id.textView108);
        txtStockInfo = (TextView)view.findViewById(R.id.txtStockInfo);

        txt0.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt3.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt4.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt5.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt6.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt7.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txt8.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtStockInfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        stockInfo = (LinearLayout) view.findViewById(R.id.comDoc_stockInfo);
        companyDoc_1 = (LinearLayout) view.findViewById(com.ai.market_anyware.scbs.R.id.comDoc_1);
        companyDoc_2 = (LinearLayout) view.findViewById(com.ai.market_anyware.scbs.R.id.comDoc_2);
        companyDoc_3 = (LinearLayout) view.findViewById(com.ai.market_anyware.scbs.R.id.comDoc_3);
        trends = (LinearLayout) view.findViewById(R.id.trends);

        // Opens TrendsActivity with the symbol under the SYMBOL extra.
        trends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("SYMBOL", symbol);
                Intent i = new Intent(getActivity(), TrendsActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        return view;
    }

    private void showOnradarDialog(String serviceName, ArrayList<Radar> list) {
        Intent intent = new Intent(getActivity(), OnRadarDialogActivity.class);
        Bundle args = new Bundle();
        // The list travels as a Serializable extra, so each Radar in it must be serializable for
        // the intent to be delivered.
        args.putSerializable("list",list);
        intent.putExtras(args);
        intent.putExtra("serviceName", serviceName);
        startActivity(intent);
    }

    public void showPdf() {
        // Fixed file name: <external storage root>/StockRadars/ComDoc.pdf.
        String path = Environment.getExternalStorageDirectory() + BASE_DIR + "ComDoc.pdf";

        File file = new File( path );

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile( getContext(), BuildConfig.APPLICATION_ID + ".fileprovider", file );
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType( uri, "application/pdf");
        startActivity( intent );

    }

    public void showPdfV2(String docName ) {
        // Example: docName Financial resolves to <external storage
        // root>/StockRadars/Financial.pdf; the FileProvider URI and read grant let an external
        // viewer open it.
        String path = Environment.getExternalStorageDirectory() + BASE_DIR + docName +".pdf";
        File file = new File( path );
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile( getContext(), BuildConfig.APPLICATION_ID + ".fileprovider", file );
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType( uri, "application/pdf");
        startActivity( intent );
    }

    /**
     * Deletes each entry directly inside StockRadars whose name contains Business, Financial or
     * Management, such as Business.pdf. The match is a case-sensitive substring test, and failed
     * deletions are ignored.
     */
    public void deleteExitsDoc(){
        String path = Environment.getExternalStorageDirectory() + BASE_DIR;
        File directory = new File(path);
        if( directory.isDirectory() )
        {
            // GETTING LIST OF ALL FILES AND FOLDERS INSIDE DIRECTORY
            String[] children = directory.list();
            // list() returns null on an I/O error; there is then nothing to delete.
            if (children == null) {
                return;
            }

            // LOOP THROUGH ALL SUB FOLDERS AND FILES
            for( int i = 0; i < children.length; i++ )
            {
                if (new File(directory, children[i]).getName().contains("Business") ||
                        new File(directory, children[i]).getName().contains("Financial") ||
                        new File(directory, children[i]).getName().contains("Management") ) {
                    // File.delete removes a directory only when it is empty, so a matching
                    // subfolder that has content stays.
                    new File(directory, children[i]).delete();
                }
            }
        }
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String status, boolean resultFlag, String message, Object data) {
            if (!resultFlag) {
                return;
            }

            // The list reply's data is cast to an ArrayList of names; any other type raises
            // ClassCastException, which is caught and logged below.
            if(status.equals("companyDocumentPDF")){
                try{
                    docArrayList = (ArrayList<String>) data;
                    for(int i = 0; i < docArrayList.size(); i++) {
                        // Entries containing "20", such as a year like 2014, are skipped, and the
                        // rest must match a document name exactly. Example: [Business, 2014,
                        // Management] shows rows 1 and 3 and leaves Financial hidden.
                        if(!docArrayList.get(i).toString().contains("20")) {

                            if (docArrayList.get(i).toString().equals("Business")) {
                                companyDoc_1.setVisibility(View.VISIBLE);
                            } else if (docArrayList.get(i).toString().equals("Financial")) {
                                companyDoc_2.setVisibility(View.VISIBLE);
                            } else if (docArrayList.get(i).toString().equals("Management")) {
                                companyDoc_3.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    // Listeners are attached again after each list reply and replace the earlier
                    // ones.
                    showButton();
                }
                catch (Exception e){
                    Timber.e("Exception","Error " + e.getMessage());}

            }
            else if(status.equals("200")){
                try{
                    Timber.e("CallBack", "200");
                    // Releasing the lock lets the rows be tapped again; the message is used as the
                    // file base name, so "Financial" opens Financial.pdf.
                    isLock = false;
                    loadingDialog.dismiss();
                    showPdfV2(message);
                }catch (Exception e){
                    Timber.e("Exception","Error " + e.getMessage());}
            }
            else if(status.equals("Fail")){
                try{
                    Timber.e("CallBack", "Fail");
                    // A failed download also releases the lock and closes the dialog before the
                    // toast is shown.
                    isLock = false;
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(), "Document not found", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Timber.e("Exception","Error " + e.getMessage());}
            }
        }
    };

    public ProgressDialog initLoadingDialog(){
        ProgressDialog loadingDialog =new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        // Neither back nor an outside touch closes it, so only the callbacks' dismiss calls do.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return loadingDialog;
    }

    /**
     * Each row starts a download only when its file is absent and no request is pending; in every
     * other case, including a pending request, it goes straight to showPdfV2 for the local file.
     */
    private void showButton() {
        companyDoc_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLock && isExistsFile("Business")) {
                    mSelect = 1;
                    isLock = true;
                    loadingDialog.show();
                    // Example: the file server base plus /stocksymbol/56-1/PTT/2014/Business.pdf;
                    // the document name passed alongside matches the name that isExistsFile and
                    // showPdfV2 use for the local file.
                    pdf = stockRadarsAPI.urlFileServer() +"/stocksymbol/56-1/" + symbol + "/" + yearOfData +"/"+ "Business.pdf";
                    requestModel.requestPDFStockV2(pdf,"Business",stockRadarsAPI.getIsShowingSymbol());
                }else {
                    showPdfV2("Business");
                }
            }
        });
        companyDoc_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLock && isExistsFile("Financial")) {
                    mSelect = 2;
                    isLock = true;
                    loadingDialog.show();
                    pdf = stockRadarsAPI.urlFileServer() +"/stocksymbol/56-1/" + symbol + "/" + yearOfData +"/"+ "Financial.pdf";
                    requestModel.requestPDFStockV2(pdf,"Financial",stockRadarsAPI.getIsShowingSymbol());
                }else {
                    showPdfV2("Financial");
                }
            }
        });

        companyDoc_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLock && isExistsFile("Management")) {
                    mSelect = 3;
                    isLock = true;
                    loadingDialog.show();
                    pdf = stockRadarsAPI.urlFileServer() +"/stocksymbol/56-1/" + symbol + "/" + yearOfData +"/"+ "Management.pdf";
                    requestModel.requestPDFStockV2(pdf,"Management",stockRadarsAPI.getIsShowingSymbol());
                }else {
                    showPdfV2("Management");
                }
            }
        });

    }

    // True when the document has not been downloaded yet.
    private boolean isExistsFile(String type){
        // Example: type Management checks <external storage root>/StockRadars/Management.pdf.
        String path = Environment.getExternalStorageDirectory() + BASE_DIR + type +".pdf";
        File file = new File( path );
        return !file.exists();
    }
}
