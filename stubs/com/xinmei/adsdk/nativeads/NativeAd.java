// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): a network-neutral native ad (texts, image
// urls, beacon urls and the strategy that loaded it).
package com.xinmei.adsdk.nativeads;

import java.util.List;
import java.util.Map;

public class NativeAd {
    private String adUrl, icon, title, description, rate, callToAction, oid, strategyName, adClickType;
    private Map<String, String> creatives, custome;
    private List<String> impressionUrls, clickUrls;

    public String getAdUrl() { return adUrl; }
    public void setAdUrl(String adUrl) { this.adUrl = adUrl; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public String getOid() { return oid; }
    public void setOid(String oid) { this.oid = oid; }
    public String getStrategyName() { return strategyName; }
    public void setStrategyName(String strategyName) { this.strategyName = strategyName; }
    public void setAdClickType(String adClickType) { this.adClickType = adClickType; }
    public Map<String, String> getCreatives() { return creatives; }
    public void setCreatives(Map<String, String> creatives) { this.creatives = creatives; }
    public void setCustome(Map<String, String> custome) { this.custome = custome; }
    public List<String> getImpressionUrls() { return impressionUrls; }
    public void setImpressionUrls(List<String> impressionUrls) { this.impressionUrls = impressionUrls; }
    public List<String> getClickUrls() { return clickUrls; }
    public void setClickUrls(List<String> clickUrls) { this.clickUrls = clickUrls; }
}
