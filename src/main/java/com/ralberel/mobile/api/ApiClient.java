/*
 * Holds one process-wide Retrofit RestAdapter bound to an endpoint picked from the app's endpoints
 * string array. The endpoint and adapter are built lazily on first use and cached in static
 * fields. switchEndpoint advances the index and clears both caches, so the next call rebuilds them
 * for the following endpoint. Every public method synchronizes on the class, so the three fields
 * always change together.
 */
package com.ralberel.mobile.api;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.UserAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ApiClient
{
	private static final Logger LOG = LoggerFactory.getLogger(ApiClient.class);

	/**
	 * Grows by one on each switchEndpoint call and is wrapped by the array length in getEndpoint.
	 */
	private static int endpointIndex = 0;

	private static String endpoint = null;

	private static RestAdapter adapter = null;

	public static synchronized RestAdapter getAdapter()
	{
		if (adapter == null)
		{
			buildAdapter();
		}
		return adapter;
	}

	public static synchronized void switchEndpoint()
	{
		String oldUrl = getSwitcherUrl();
		endpointIndex++;
		// Both caches must be cleared; if only the adapter were reset, buildAdapter would reuse
		// the cached old endpoint. Adapters already handed out keep their old endpoint.
		adapter = null;
		endpoint = null;
		String newUrl = getSwitcherUrl();
		LOG.info("Switching endpoint\nfrom {}\nto {}", oldUrl, newUrl);
	}

	public static synchronized String getMobileUrl()
	{
		return getEndpoint() + "/m";
	}

	private static void buildAdapter()
	{
		adapter = new RestAdapter.Builder()
				.setEndpoint(getEndpoint())
				.setLogLevel(RestAdapter.LogLevel.FULL)
				.setLog(new RestAdapter.Log()
				{
					@Override
					public void log(String s)
					{
						// Retrofit's FULL log goes to a logger named Retrofit at trace level, so
						// it appears only when that level is enabled.
						LoggerFactory.getLogger("Retrofit").trace(s);
					}
				})
				.setConverter(new GsonConverter(CatalogApplication.getGson()))
				.setRequestInterceptor(new RequestInterceptor()
				{
					@Override
					public void intercept(RequestFacade request)
					{
						request.addHeader("User-Agent", UserAgent.getUserAgent());
					}
				})
				.build();
	}

	public static synchronized String getSwitcherUrl()
	{
		return getEndpoint() + "/apigd/switcher";
	}

	public static synchronized String getEndpoint()
	{
		if (endpoint == null)
		{
			String[] endpoints = loadEndpoints();
			// With 3 endpoints and an index of 4, 4 % 3 = 1 selects the second entry.
			endpoint = endpoints[endpointIndex % endpoints.length];
		}
		return endpoint;
	}

	private static String[] loadEndpoints()
	{
		String[] endpoints = CatalogApplication.getInstance()
				.getResources().getStringArray(R.array.endpoints);
		if (endpoints == null || endpoints.length == 0)
		{
			// Fails early, because an empty array would make the modulo above divide by zero.
			throw new RuntimeException("No API endpoints");
		}
		return endpoints;
	}
}
