package com.calvedor.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.calvedor.AppTestBase;
import com.calvedor.afinal.FinalDb;
import com.calvedor.bean.NewsDetails;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.tool.http.URLs;

/** FinalDb, StringUtils, DateTools' date value and HttpRequest against the stand-in. */
public class ToolTest extends AppTestBase {

	@Test
	public void finalDbStoresFindsFiltersAndDeletes() {
		Context ctx = RuntimeEnvironment.getApplication();
		// a favourite, as NewsDetailActivity saves it and MyFavouriteActivity deletes it
		FinalDb fav = FinalDb.create(ctx, "newsdetail.db");
		NewsDetails a = details("1001", "第一篇", "wt"), b = details("1002", "第二篇", "article");
		fav.save(a);
		fav.save(b);
		a.Title = "改过的";
		fav.save(a); // same id: replaced, not doubled
		List<NewsDetails> found = fav.findAllByWhere(NewsDetails.class, " id=\"1001\"");
		assertEquals(1, found.size());
		assertEquals("改过的", found.get(0).Title);
		assertEquals("wt", found.get(0).param);
		assertEquals(2, fav.findAll(NewsDetails.class).size());
		fav.delete(a);
		assertEquals(Arrays.asList("1002"), ids(fav.findAll(NewsDetails.class)));

		// a downloaded paper, as OldNewsActivity saves it and MyDownloadActivity deletes it
		FinalDb papers = FinalDb.create(ctx, "NewsJingHua.db");
		assertNull(papers.findWithOneToManyById("2024-05-06", NewsJingHua.class));
		NewsJingHua pdf = new NewsJingHua("2024-05-06", "要闻", "标题", "", "", new ArrayList<String>());
		pdf.setPath("/sdcard/TYDaily/2024-05-06.pdf");
		pdf.setDate("2024年05月06日");
		papers.save(pdf);
		papers.save(new NewsJingHua("2024-05-07", null, null, null, null, null));
		NewsJingHua back = papers.findWithOneToManyById("2024-05-06", NewsJingHua.class);
		assertEquals("/sdcard/TYDaily/2024-05-06.pdf", back.path);
		assertEquals("2024年05月06日", back.date);
		assertEquals(1, papers.findAllByWhere(NewsJingHua.class, " id=\"2024-05-06\"").size());
		papers.deleteByWhere(NewsJingHua.class, " id=\"2024-05-06\"");
		assertEquals(Arrays.asList("2024-05-07"), idsOf(papers.findAll(NewsJingHua.class)));
	}

	@Test
	public void mobileNumbersAndSensitiveWords() throws Exception {
		assertTrue(StringUtils.isMobileNum("13800000000"));
		assertTrue(StringUtils.isMobileNum("19912345678"));
		for (String bad : new String[] { "12800000000", "1380000000", "138000000000", "1380000000a", " 13800000000", "", null })
			assertFalse(bad, StringUtils.isMobileNum(bad));

		// the words as NewsDetailActivity reads them from assets/mingan.txt (GBK, "word|level")
		List<String> words = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("mingan.txt"), "GBK"))) {
			for (String line; (line = r.readLine()) != null;)
				words.add(line.split("\\|")[0]);
		}
		assertTrue(words.contains("赌博"));
		assertEquals("别去**，远离**，**要报警", StringUtils.filter("别去赌博，远离毒品，诈骗要报警", words));
		assertEquals("今天天气好", StringUtils.filter("今天天气好", words));
	}

	@Test
	public void dateValueNamesTheServersIssueAndPdf() throws Exception {
		String today = DateTools.getTime();
		assertEquals(DateTools.getSectionDate(System.currentTimeMillis() + ""), today);
		assertEquals(LocalDate.now().toString(), today);
		long may6 = LocalDate.of(2024, 5, 6).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals("2024-05-06", DateTools.getSectionDate(may6 + ""));

		JSONObject list = new JSONObject(HttpRequest.doGet(URLs.GET_NEWSPAPER_JINGHUA + today + "&pageSize=20&pageNo=0"));
		assertTrue(list.getJSONArray("articles").length() > 0);
		assertTrue(HttpRequest.doGet(URLs.DOWNLOAD_URL + today + ".pdf").startsWith("%PDF"));
	}

	@Test
	public void httpGetGivesNullOnFailureAndPostRoundTripsUtf8() throws Exception {
		assertNull(HttpRequest.doGet(URLs.DOWNLOAD_URL + "1999-01-01.pdf"));
		assertNull(HttpRequest.doGet("not a url"));

		String id = new JSONObject(HttpRequest.doGet(URLs.GET_NEWSPAPER_JINGHUA + DateTools.getTime()
				+ "&pageSize=1&pageNo=5")).getJSONArray("articles").getJSONObject(0).getString("id");
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("article_id", id));
		form.add(new BasicNameValuePair("content", "说得好 & 100% 赞成=是"));
		form.add(new BasicNameValuePair("nick", "测试用户"));
		form.add(new BasicNameValuePair("author_id", "1"));
		assertEquals("1", HttpRequest.doPost(form, URLs.URL_API_HOST + "r=comment/cc"));
		JSONObject newest = new JSONObject(HttpRequest.doGet(URLs.URL_API_HOST + "r=comment/cs&id=" + id
				+ "&pageSize=10&pageNo=0")).getJSONArray("comments").getJSONObject(0);
		assertEquals("说得好 & 100% 赞成=是", newest.getString("content"));
		assertEquals("测试用户", newest.getString("nick"));
	}

	private static NewsDetails details(String id, String title, String param) {
		NewsDetails d = new NewsDetails();
		d.id = id;
		d.Title = title;
		d.pics = new ArrayList<String>(Arrays.asList("http://x/1.png"));
		d.setParam(param);
		d.setDate("2024年05月06日");
		return d;
	}

	private static List<String> ids(List<NewsDetails> l) {
		List<String> out = new ArrayList<String>();
		for (NewsDetails d : l) out.add(d.id);
		return out;
	}

	private static List<String> idsOf(List<NewsJingHua> l) {
		List<String> out = new ArrayList<String>();
		for (NewsJingHua n : l) out.add(n.id);
		return out;
	}
}
