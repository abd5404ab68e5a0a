package com.melnotro.models;

public class ArticleItem {

    private String articleCode, articleDate, articleHead, articlePermalLink, articleBody, articleDescription;

    public ArticleItem(String articleCode, String articleDate, String articleHead, String articlePermalLink,
                       String articleBody, String articleDescription) {
        this.articleCode = articleCode;
        this.articleDate = articleDate;
        this.articleHead = articleHead;
        this.articlePermalLink = articlePermalLink;
        this.articleBody = articleBody;
        this.articleDescription = articleDescription;
    }

    public String getArticleCode() {
        return articleCode;
    }

    public String getArticleHead() {
        return articleHead;
    }

    public String getArticlePermalLink() {
        return articlePermalLink;
    }

    public String getArticleBody() {
        return articleBody;
    }

    public String getArticleDescription() {
        return articleDescription;
    }
}
