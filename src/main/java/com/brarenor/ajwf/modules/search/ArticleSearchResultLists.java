/*
 * Bundles search results: a list of article outputs, a list of issue outputs, and a total count
 * that callers set separately from the lists.
 */
package com.brarenor.ajwf.modules.search;

import java.util.ArrayList;
import java.util.List;

public class ArticleSearchResultLists {
	
	/**
	 * Not derived from the lists; SearchArticles sets it to the size of the article list.
	 */
	private int totalResultCount = 0;
	private List<ArticleSearchOutput>  lstResult = new ArrayList<ArticleSearchOutput>();
	private List<IssueSearchOutput> lstResultIssue = new ArrayList<IssueSearchOutput>();


	public int getTotalResultCount() {
		return totalResultCount;
	}

	public void setTotalResultCount(int totalResultCount) {
		this.totalResultCount = totalResultCount;
	}
	public List<ArticleSearchOutput> getLstResult() {
		return lstResult;
	}

	public void setLstResult(List<ArticleSearchOutput> lstResult) {
		this.lstResult = lstResult;
	}

	public List<IssueSearchOutput> getLstResultIssue() {
		return lstResultIssue;
	}

	public void setLstResultIssue(List<IssueSearchOutput> lstResultIssue) {
		this.lstResultIssue = lstResultIssue;
	}

	@Override
	public String toString(){
		// Writes each article output and then each issue output, each preceded by a newline; with
		// both lists empty the result is an empty string.
		String buffer="";
		for(ArticleSearchOutput output: lstResult){
			buffer += "\n" + output.toString();
		}
		for(IssueSearchOutput output: lstResultIssue){
			buffer += "\n" +output.toString();
		}
		return buffer;
		
	}
}
