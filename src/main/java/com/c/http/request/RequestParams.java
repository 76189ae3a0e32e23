package com.c.http.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数
 */
public class RequestParams implements Serializable {

	/**
	 * Only string and object params reach the encoded output; stream and file params appear only
	 * in toString.
	 */
	protected ConcurrentHashMap stringParams;
	protected ConcurrentHashMap streamParams;
	protected ConcurrentHashMap fileParams;
	protected ConcurrentHashMap objectParams;

	protected String charset;

	/**
	 * 将参数封装成key-value模式
	 */
	private List flattenParams(String name, Object obj) {
		List list = new LinkedList();
		// Map keys become bracketed names, e.g. {a: {b: [1, 2]}} gives a[b][0]=1 and a[b][1]=2. A
		// null name uses the key bare.
		if(obj instanceof Map) {
			Map map = (Map)obj;
			List keys = new ArrayList(map.keySet());
			if(keys.size() > 0) {
				// Sorting makes the output order independent of map iteration order. Only the
				// first key is checked for Comparable.
				if(keys.get(0) instanceof Comparable) {
					Collections.sort(keys);
				}
			}
			for(Object key : keys) {
				// Non-String keys and null values are dropped.
				if(key instanceof String) {
					Object val = map.get(key);
					if(val != null) {
						list.addAll(flattenParams((name == null ?
								(String)key : String.format("%s[%s]", name, key)), val));
					}
				}
			}
		} else if(obj instanceof List) {
			List list1 = (List)obj;
			int size = list1.size();
			for(int i = 0; i < size; i++) {
				list.addAll(flattenParams(String.format("%s[%d]", name, i), list1.get(i)));
			}
		} else if(obj instanceof Object[]) {
			Object[] objs = (Object[])obj;
			int size = objs.length;
			for(int i = 0; i < size; i++) {
				list.addAll(flattenParams(String.format("%s[%d]", name, i), objs[i]));
			}
		} else if(obj instanceof Set) {
			// Every Set element reuses the same name, giving repeated keys.
			Set set = (Set)obj;
			for(Object o : set) {
				list.addAll(flattenParams(name, o));
			}
		} else if(obj != null) {
			// Any other value is sent as its toString(); null elements are dropped, as null map
			// values are.
			list.add(new BasicNameValuePair(name, obj.toString()));
		}
		return list;
	}

	/**
	 * 构建NameValuePairs
	 */
	protected List buildNameValuePairs() {
		List list = new LinkedList();
		// String params come first, then the flattened object params.
		for(Map.Entry entry : (Set<Map.Entry>)stringParams.entrySet()) {
			list.add(new BasicNameValuePair((String)entry.getKey(), (String)entry.getValue()));
		}
		list.addAll(flattenParams(null, objectParams));
		return list;
	}

	/**
	 * 编码参数
	 */
	protected String encodeParams() {
		// Produces form-urlencoded text in the given charset.
		return URLEncodedUtils.format(buildNameValuePairs(), charset);
	}

	@Override
	public String toString() {
		// Unencoded and for display only. Streams and files show as STREAM or FILE placeholders
		// instead of their content.
		StringBuilder sb = new StringBuilder();
		for(Map.Entry entry : (Set<Map.Entry>)this.stringParams.entrySet()) {
			if(sb.length() > 0) {
				sb.append("&");
			}
			sb.append((String)entry.getKey());
			sb.append("=");
			sb.append((String)entry.getValue());
		}
		for(Map.Entry entry : (Set<Map.Entry>)this.streamParams.entrySet()) {
			if(sb.length() > 0) {
				sb.append("&");
			}
			sb.append((String)entry.getKey());
			sb.append("=");
			sb.append("STREAM");
		}
		for(Map.Entry entry : (Set<Map.Entry>)this.fileParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append((String)entry.getKey());
			sb.append("=");
			sb.append("FILE");
		}
		for(BasicNameValuePair pair : (List<BasicNameValuePair>)flattenParams(null, objectParams)) {
			if(sb.length() > 0) {
				sb.append("&");
			}
			sb.append(pair.getName());
			sb.append("=");
			sb.append(pair.getValue());
		}
		return sb.toString();
	}

}
