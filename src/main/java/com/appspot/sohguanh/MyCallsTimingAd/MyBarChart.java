/*
 * Shows a vertical bar chart with one group of bars per calendar month: outgoing and incoming call
 * minutes summed from the phone's call log, and an incoming-SMS count read from the stored JSON
 * entries. onCreate starts the ad SDKs, sets the layout and calls init, which caches Resources
 * before populate launches an AsyncTask. That task shows a progress dialog and builds the renderer
 * and dataset into shared fields off the UI thread, then creates the chart view back on the UI
 * thread. onDestroy shows an interstitial from one randomly chosen network and dismisses the
 * progress dialog.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServSdk;
import com.appbrain.AppBrain;
import com.appnext.ads.interstitial.Interstitial;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBarChart extends Activity
{
	/**
	 * Largest value among the three month series. getData resets and raises it, and doInBackground
	 * then uses it plus 10 as the y-axis top, so getData must run before setChartSettings.
	 */
	private double m_maxY;
	/**
	 * Created lazily by getStore over the same private SharedPreferences name the service uses, so
	 * both read the same per-period entries.
	 */
	private MyCallsTimingStore m_store = null;
	private LinearLayout m_llChartView = null;	
	private ProgressDialog m_progressDialog = null;
	private Resources m_resources = null;
	
	private GraphicalView m_chartViewBar = null;
	/**
	 * Written by the background task and read by onPostExecute, which hands both to the chart
	 * factory; they stay null until doInBackground has finished.
	 */
	private XYMultipleSeriesRenderer m_renderer = null;
	private XYMultipleSeriesDataset m_dataset = null;
	/**
	 * Created in init but loaded only from onDestroy; its listener shows the ad as soon as loading
	 * completes.
	 */
	private InterstitialAd mobfoxInterstitial;
	
	private MyCallsTimingStore getStore()
	{
		if (this.m_store == null)
		{
			this.m_store = new MyCallsTimingStore(getSharedPreferences(MyCallsTiming.TAG, MODE_PRIVATE));
		}
		
		return this.m_store;
	}
	
	/**
	 * Runs the whole chart build in an AsyncTask. The savedInstanceState argument is not read, so
	 * the chart is rebuilt from the store and the call log each time the activity is created.
	 */
	private void populate(Bundle savedInstanceState)
	{
			AsyncTask<Void,Void,Void> asyncTask = new AsyncTask<Void,Void,Void>()
			{
				@Override
				protected void onPreExecute()
				{
					m_progressDialog = ProgressDialog.show(MyBarChart.this, null, m_resources.getString(R.string.processing));
					m_progressDialog.setIndeterminate(true);
					// Cancelable, so the back key can close the dialog while the task keeps
					// building the chart in the background.
					m_progressDialog.setCancelable(true);				
				}

				private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,
					      double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor)
				{
					renderer.setChartTitle(title);
					renderer.setXTitle(xTitle);
					renderer.setYTitle(yTitle);
					renderer.setXAxisMin(xMin);
					renderer.setXAxisMax(xMax);
					renderer.setYAxisMin(yMin);
					renderer.setYAxisMax(yMax);
					renderer.setAxesColor(axesColor);
					renderer.setLabelsColor(labelsColor);
				}
				
				// Makes one SimpleSeriesRenderer per colour, in order, so colour i styles dataset
				// series i. The caller passes four colours: three for the data series plus one for
				// the padding series added in buildBarDataset.
				private XYMultipleSeriesRenderer buildBarRenderer(int[] colors)
				{
				    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

				    renderer.setAxisTitleTextSize(16);
				    renderer.setChartTitleTextSize(20);
				    renderer.setLabelsTextSize(14);
				    renderer.setLegendTextSize(15);
				    
				    int length = colors.length;

				    for (int i = 0; i < length; i++)
				    {
				      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				      r.setColor(colors[i]);
				      renderer.addSeriesRenderer(r);
				    }
				    return renderer;
				}
				
				// Turns each title and its value array into a CategorySeries, whose XY form puts
				// the k-th value at x = k+1, so slot 0 (January) lands on the label at x 1; values
				// must have at least as many arrays as titles.
				private XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values)
				{
				    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
				    int length = titles.length;

				    for (int i = 0; i < length; i++)
				    {
						CategorySeries series = new CategorySeries(titles[i]);
						double[] value = values.get(i);
						int k_length = value.length;
						
						for (int k = 0; k < k_length; k++)
						{
							series.add(value[k]);
						}
						dataset.addSeries(series.toXYSeries());				    	
				    }				    
				    
					// Adds a fourth series of twelve -1 values under an empty title to pair with
					// the fourth (white) renderer, because the chart factory needs the dataset and
					// the renderer to hold the same number of series.
					CategorySeries series = new CategorySeries("");
					for (int k = 0; k < 12; k++)
					{
						series.add(-1.0);
					}
					dataset.addSeries(series.toXYSeries());				    	
				    
				    
				    return dataset;
				}
				
				// Sums call durations from the call log for one period, split by type, and returns
				// {outgoing seconds, incoming seconds}. The key is read as yyyyMM and the period
				// starts on newDayOfMonth.
				private long[] getFromCallLogProvider(String key, int newDayOfMonth)
				{
					long totalCallIn = 0;
					long totalCallOut = 0;
					String[] projection = {CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.DATE};
					String selection =  "(" +
										CallLog.Calls.TYPE + "=" + CallLog.Calls.INCOMING_TYPE + " or " + CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE +
										") and (" + 
										CallLog.Calls.DATE + " >= ? and " + CallLog.Calls.DATE + " <= ?" +
										")";
										
					//Calendar is lenient, so out-of-range days and months roll over into the next month or year
					
					Calendar cal = Calendar.getInstance();
					int endYear = Integer.parseInt(key.substring(0,4));
					int startYear = endYear;
					int endMonth = Integer.parseInt(key.substring(4,6));//1-based month of the key, i.e. the following month in Calendar's 0-based months
					int startMonth = endMonth - 1;//the key's own month, 0-based
					//for January, month 12 of the previous year rolls over to January of this year
					if (endMonth == Calendar.JANUARY + 1)
					{
						startMonth = Calendar.DECEMBER + 1;
						startYear = endYear-1;						
					}
					
					String[] selectionArgs = new String[2];
					// With key yyyy03 and newDayOfMonth 15, the range runs from the 15th of March
					// 00:00:00 to the 14th of April 23:59:59. With newDayOfMonth 1 the end day
					// becomes 0, which rolls back to the last day of March.
					cal.set(startYear, startMonth, newDayOfMonth, 0, 0, 0);
					selectionArgs[0] = "" + cal.getTimeInMillis();
					cal.set(endYear, endMonth, newDayOfMonth-1, 23, 59, 59);
					selectionArgs[1] = "" + cal.getTimeInMillis();					
					
					// Only incoming and outgoing rows match the selection, so other call types add
					// nothing to either total.
					Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, null);					
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						int type = cursor.getInt(0);
						if (type == CallLog.Calls.INCOMING_TYPE)
						{
							totalCallIn += cursor.getLong(1);
						}
						else if (type == CallLog.Calls.OUTGOING_TYPE)
						{
							totalCallOut += cursor.getLong(1);
						}
						cursor.moveToNext();
					}
					cursor.close();
					
					return new long[]{totalCallOut, totalCallIn};
				}
				
				// Builds three twelve-slot arrays indexed by month and starting at -1, so a month
				// with no stored entry stays -1. A later entry in the ordered list with the same
				// month number overwrites an earlier one, whatever its year.
				private List<double[]> getData()
				{
					m_maxY = 0;
					
					List<double[]> values = new ArrayList<double[]>();
					
					// totalCallOut is stored in call out column
					// totalCallIn is stored in call in column
					double pointValuesCallOut[] = new double[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};					
					double pointValuesCallIn[] = new double[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
					
					double pointValuesSmsIn[] = new double[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
					
					List<MyMapEntry> list = getStore().getOrderedList();			
					
					Iterator<MyMapEntry> itr = list.iterator();
					int newDayOfMonth  = getStore().getNewDayOfMonth();
					
					while (itr.hasNext())
					{
						MyMapEntry node = itr.next();
						String key = (String) node.m_key;
						// Characters 4 to 6 of the yyyyMM key give the 1-based month, e.g. "03"
						// gives 3, which is slot 2.
						int month = Integer.parseInt(key.substring(4,6));
						
						long[] callLog = getFromCallLogProvider(key, newDayOfMonth);
						
						try
						{
							// If the stored value is not valid JSON, the whole month is skipped,
							// its call totals included. If SMS_IN is missing, the two call slots
							// are already filled but m_maxY is not raised for them.
							JSONObject jsonObj = new JSONObject((String)node.m_value);
							
							// callLog holds seconds and the long division by 60 already truncates,
							// so 125 s gives 2 minutes; Math.floor only widens the result to
							// double.
							pointValuesCallOut[month-1] = Math.floor(callLog[0]/60);							
							pointValuesCallIn[month-1]  = Math.floor(callLog[1]/60);							
							pointValuesSmsIn[month-1]   = jsonObj.getLong(MyCallsTimingStore.SMS_IN);							
							if (pointValuesCallOut[month-1] > m_maxY)
							{
								m_maxY = pointValuesCallOut[month-1];
							}
							if (pointValuesCallIn[month-1] > m_maxY)
							{
								m_maxY = pointValuesCallIn[month-1];
							}
							if (pointValuesSmsIn[month-1] > m_maxY)
							{
								m_maxY = pointValuesSmsIn[month-1];
							}								
						}
						catch (JSONException ex)
						{
							// do nothing
						}								
					}
					
					values.add(pointValuesCallOut);
					values.add(pointValuesCallIn);
					values.add(pointValuesSmsIn);
					
					return values;
				}
				
				// Runs off the UI thread and builds only model objects. The x range from 0.2 to
				// 12.5 leaves room around the bars at x 1 and x 12.
				@Override
				protected Void doInBackground(Void... uris)
				{
					String[] titles = new String[]{m_resources.getString(R.string.call_out), m_resources.getString(R.string.call_in), m_resources.getString(R.string.sms_in)};
					
					List<double[]> values = getData();
					m_renderer = buildBarRenderer(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE});
					m_renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
					setChartSettings(m_renderer, m_resources.getString(R.string.statistics), "", "", 0.2, 12.5, 0, m_maxY + 10, Color.BLACK, Color.BLACK);
					
					m_renderer.setXLabels(1);
					m_renderer.setYLabels(10);
					m_renderer.addXTextLabel(1, m_resources.getString(R.string.jan));
					m_renderer.addXTextLabel(2, m_resources.getString(R.string.feb));
					m_renderer.addXTextLabel(3, m_resources.getString(R.string.mar));
					m_renderer.addXTextLabel(4, m_resources.getString(R.string.apr));
					m_renderer.addXTextLabel(5, m_resources.getString(R.string.may));
					m_renderer.addXTextLabel(6, m_resources.getString(R.string.jun));
					m_renderer.addXTextLabel(7, m_resources.getString(R.string.jul));
					m_renderer.addXTextLabel(8, m_resources.getString(R.string.aug));
					m_renderer.addXTextLabel(9, m_resources.getString(R.string.sep));
					m_renderer.addXTextLabel(10, m_resources.getString(R.string.oct));
					m_renderer.addXTextLabel(11, m_resources.getString(R.string.nov));
					m_renderer.addXTextLabel(12, m_resources.getString(R.string.dec));
					
					// Turns on value labels for all four renderers, so each bar shows its minutes
					// or count.
					for (int i = 0; i < m_renderer.getSeriesRendererCount(); i++)
					{
						SimpleSeriesRenderer seriesRenderer = m_renderer.getSeriesRendererAt(i);
						seriesRenderer.setDisplayChartValues(true);						
					}
					
					m_renderer.setPanEnabled(false, false);
					m_renderer.setMarginsColor(Color.WHITE);
					m_renderer.setXLabelsColor(Color.BLACK);
					m_renderer.setYLabelsColor(0, Color.BLACK);
					
					m_renderer.setInScroll(true);
					
					m_dataset = buildBarDataset(titles, values);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result)
				{
					m_progressDialog.cancel();
					
					// The view must be created here, on the UI thread, from the renderer and
					// dataset that doInBackground left in the fields; it is sized to the full
					// display in pixels.
					m_chartViewBar = ChartFactory.getBarChartView(MyBarChart.this, m_dataset, m_renderer, BarChart.Type.DEFAULT);
					
					m_llChartView.addView(m_chartViewBar, new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels, 
																		   getResources().getDisplayMetrics().heightPixels));
				}
			};
			
			asyncTask.execute();
	}

	private Interstitial appNextInterstitial;	
	private void init(Bundle savedInstanceState)
	{	
		m_resources = getResources();
		
		m_llChartView = (LinearLayout) this.findViewById(R.id.llChartView);//place holder to show graph
		
		// Must follow the m_resources assignment above, because execute runs onPreExecute on this
		// thread straight away and it reads m_resources.
		populate(savedInstanceState);			
		
		mobfoxInterstitial = new InterstitialAd(this);
		// Only the loaded callback acts: it shows the ad at once. The other callbacks ignore every
		// outcome.
		mobfoxInterstitial.setListener(new InterstitialAdListener()
		{
		  @Override
		  public void onInterstitialLoaded(InterstitialAd mobFoxInterstitial)
		  {
			  mobFoxInterstitial.show();
		  }

		  @Override
		  public void onInterstitialFailed(InterstitialAd mobFoxInterstitial, Exception e)
		  {
		  }
		  
		  @Override
		  public void onInterstitialClosed(InterstitialAd mobFoxInterstitial)
		  {
		  }

		  @Override
		  public void onInterstitialFinished()
		  {
		  }

		  @Override
		  public void onInterstitialClicked(InterstitialAd mobFoxInterstitial)
		  {
		  }

		  @Override
		  public void onInterstitialShown(InterstitialAd mobFoxInterstitial)
		  {
		  }
		});
		mobfoxInterstitial.setInventoryHash("YOUR_MOBFOX_INVENTORY_HASH");
		
		appNextInterstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
		// Loaded up front, so onDestroy can show it at once if loading has finished by then.
		appNextInterstitial.loadAd();		
		
		AppBrain.init(this);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        
        AerServSdk.init(this, "YOUR_AERSERV_APP_ID");        
        
        setContentView(R.layout.bar_chart);
        
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);

    }
    
    @Override
    public void onStart()
    {
      super.onStart();
    }    
    
    @Override
    public void onStop()
    {
      super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
        {	
        	// show an interstitial from one randomly picked ad network
        	Random rnd = new Random();
        	// nextInt(5) gives 0 to 4, one value per ad network, each equally likely. Branches 2
        	// to 4 can end without an ad, when the object is missing, not yet loaded, or the
        	// activity is not finishing.
        	int val = rnd.nextInt(5);
        	
        	if(val == 0)
        	{
        		AerServConfig config = new AerServConfig(this, "YOUR_AERSERV_PLACEMENT_ID");
        		AerServInterstitial interstitial = new AerServInterstitial(config);
        		interstitial.show(); 
        	}
        	else if(val == 1)
        	{            
	            StartAppAd.showAd(this); 
        	}
        	else if (val == 2)
        	{
        		if (mobfoxInterstitial != null)
        		{
        			mobfoxInterstitial.load();
        		}
        	}
        	else if (val == 3)
        	{
        		// True only when the activity is closing for good, not when it is destroyed for a
        		// configuration change such as rotation.
        		if (this.isFinishing())
        		{
        			AppBrain.getAds().showInterstitial(this);
        		}	        		
        	}
        	else if (val == 4)
        	{
        		if (appNextInterstitial != null && appNextInterstitial.isAdLoaded())
        		{
        			appNextInterstitial.showAd();
        		}
        	}
        } 
        
        // The loading dialog must not outlive this activity, e.g. when a rotation destroys it
        // before the chart has loaded.
        m_progressDialog.dismiss();
        
        super.onDestroy();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean res=super.onCreateOptionsMenu(menu);
		// Item id 0 is About and id 1 is Exit; onOptionsItemSelected dispatches on these ids.
		menu.add(0,0,0,this.m_resources.getString(R.string.about));
		menu.add(0,1,0,this.m_resources.getString(R.string.exit));		
		return res;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
      boolean res=super.onOptionsItemSelected(item); 
      if(item.getItemId()== 0)
      {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(this.m_resources.getString(R.string.app_name));
	        builder.setMessage(this.m_resources.getString(R.string.aboutMsg));
	        // Not cancelable, so only the OK button closes the About dialog.
	        builder.setCancelable(false);
	        builder.setPositiveButton(this.m_resources.getString(R.string.ok), new DialogInterface.OnClickListener() 
	        {	          
	          public void onClick(DialogInterface dialog, int which)
	          {
	            dialog.dismiss();
	          }
	        });
	        
	        builder.show();
      }
      else if(item.getItemId() == 1)
      {
    	  // Exit only finishes this activity, so the ad logic in onDestroy still runs.
    	  this.finish();
      }
      
      return res;	
    }
}
