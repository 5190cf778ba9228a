/*
 * Stores a news entry's title, description and time. news_time has no getter, so only the title
 * and description are read back.
 */
package com.sytarex.rewardszone.DTO;

/**
 * One news entry. The description may hold HTML, which the list renders.
 */
public class NewsDTO {

    String news_title = "";
    String news_description = "";
    String news_time = "";

    public NewsDTO(String news_title, String news_description, String news_time) {
        this.news_title = news_title;
        this.news_description = news_description;
        this.news_time = news_time;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getNews_description() {
        return news_description;
    }
}
