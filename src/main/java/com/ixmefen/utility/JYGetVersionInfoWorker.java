/*
 * Fetches a version description as XML from the URL in the server config, on its own thread with
 * 10-second timeouts, and parses it into a JYVersionInfo for the callback. ParseVersion takes the
 * first versionCode, versionName, apkURL and apkMD5 elements found anywhere in the document. It
 * also reads every description element and the start and end attributes of every scope element.
 * Absent elements leave fields at 0 or null. The callback gets the parsed object, null on failure,
 * or no call at all when the status is not 200 or the body is empty.
 */
package com.ixmefen.utility;

import com.ixmefen.app2.AppComponents;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JYGetVersionInfoWorker extends Thread {
	
	public JYGetVersionInfoWorker(JYGetVersionInfoWorkerFeedBack fb){
		this.fb = fb;
	}
	
	/**
	 * Returns null for malformed XML, but a non-numeric versionCode, start or end throws
	 * NumberFormatException out of this method.
	 */
	public JYVersionInfo ParseVersion(String xml_version){
		try {
			JYVersionInfo version_info = new JYVersionInfo();
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// These features stop the parser from loading external entities; a parser that
				// rejects them still parses with its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the platform parser may not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			ByteArrayInputStream xml_string = new ByteArrayInputStream(xml_version.getBytes());
			Document document = builder.parse(xml_string);
			
			//parser versionCode.
			NodeList version_code_node_list = document.getElementsByTagName("versionCode");
			// item(0) yields null on an empty list, which the inner check covers.
			if (version_code_node_list != null) {
				Node version_code_node = version_code_node_list.item(0);
				if (version_code_node != null) {
					String version_code_str = version_code_node.getTextContent();
					if (version_code_str != null && !version_code_str.equals("")) {
						// getTextContent keeps surrounding whitespace and parseInt does not trim,
						// so a value written as " 12 " throws instead of giving 12.
						version_info.version_code = Integer.parseInt(version_code_str);
					}
				}
			}
			
			//parser versionName.
			NodeList version_name_node_list = document.getElementsByTagName("versionName");
			if (version_name_node_list != null) {
				Node version_name_node = version_name_node_list.item(0);
				if (version_name_node != null) {
					version_info.version_name = version_name_node.getTextContent();
				}
			}
			
			//parser apkURL.
			NodeList apk_url_node_list = document.getElementsByTagName("apkURL");
			if (apk_url_node_list != null) {
				Node apk_url_node = apk_url_node_list.item(0);
				if (apk_url_node != null) {
					version_info.url = apk_url_node.getTextContent();
				}
			}		
			
			//apkMD5.
			NodeList apk_md5_node_list= document.getElementsByTagName("apkMD5");
			if (apk_md5_node_list != null) {
				Node apk_md5_node = apk_md5_node_list.item(0);
				if (apk_md5_node != null) {
					version_info.md5= apk_md5_node.getTextContent();
				}
			}
			
			//description.
			NodeList description_node_list = document.getElementsByTagName("description");
			if (description_node_list != null) {
				int description_node_count = description_node_list.getLength();
				if (description_node_count != 0 ){
					// One slot per description element in document order; an empty element gives
					// an empty string.
					version_info.description = new String[description_node_count];
					for (int i=0; i < description_node_count; i++){
						Node description_node = description_node_list.item(i);
						if (description_node != null) {
							version_info.description[i] = description_node.getTextContent();
						}
					}
				}
			}
			
			//forceUpdate.
			NodeList scope_node_list = document.getElementsByTagName("scope");
			if (scope_node_list != null) {
				int scope_node_count = scope_node_list.getLength();
				if(scope_node_count != 0) {
					// Each scope yields one entry whose start and end stay 0 when the attribute is
					// absent or empty; scope start="100" end="120" gives 100 and 120.
					version_info.force_update = new JYVersionInfo.ForceUpdate[scope_node_count];
					for (int i=0; i<scope_node_count; i++) {
						Node scope_node = scope_node_list.item(i);
						if (scope_node != null) {
							NamedNodeMap attrs_map = scope_node.getAttributes();
							if (attrs_map != null) {
								version_info.force_update[i] = new JYVersionInfo.ForceUpdate();
								
								Node start = attrs_map.getNamedItem("start");
								if (start != null) {
									String start_str = start.getTextContent();
									if (start_str != null && !start_str.equals("")) {
										version_info.force_update[i].start = Integer.parseInt(start_str);
									}
								}
								
								Node end = attrs_map.getNamedItem("end");
								if (end != null) {
									String end_str = end.getTextContent();
									if (end_str != null && !end_str.equals("")) {
										version_info.force_update[i].end = Integer.parseInt(end_str);
									}
								}
							}
						}
					}
				}
			}
			
			return version_info;
		} catch (ParserConfigurationException e) {
			
		} catch (SAXException e) {
			
		} catch (IOException e) {
			
		}
		// Reached only after a parser-configuration, SAX or I/O error.
		return null;
	}
	
	@Override
	public void run()
	{
		try {
			String current_version_url = AppComponents.getInstance().getServerConfig().getVersionInfoUrl();
	        HttpGet get = new HttpGet(current_version_url);
	        BasicHttpParams params = new BasicHttpParams();
	        //设置连接超时时间;
	        HttpConnectionParams.setConnectionTimeout(params, 10000);
	        //设置请求的超时时间;
	        HttpConnectionParams.setSoTimeout(params, 10000);
	        //客户端调用对象
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        // Only plain http on port 80 is registered.
	        schemeRegistry.register( new Scheme("http", new PlainSocketFactory(), 80) ); 
	        ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
	        DefaultHttpClient client = new DefaultHttpClient( connManager, params );
	        try {
	    
	        //执行HTTP请求并获得响应
	        HttpResponse response = client.execute(get);
	        
	        // With a non-200 status or an empty body the callback is never called, so a caller
	        // must not wait on it alone.
	        if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	        	String xml_version = EntityUtils.toString( response.getEntity(), "utf-8" );
	        	if (xml_version != null && !xml_version.equals("")) {
					// A null from ParseVersion for malformed XML is passed straight to the
					// callback.
					JYVersionInfo version_info = this.ParseVersion(xml_version);
					fb.FeedBack(version_info);
				}
	        }
	        } finally {
	        	// The inner finally releases connections even when execute or parsing throws,
	        	// before the outer catch reports.
	        	connManager.shutdown();
	        }
		} catch (Exception e) {
			// Covers timeouts, network errors and number-format errors escaping ParseVersion.
			fb.FeedBack((JYVersionInfo) null);
		}
	}
	
	private JYGetVersionInfoWorkerFeedBack fb;
}
