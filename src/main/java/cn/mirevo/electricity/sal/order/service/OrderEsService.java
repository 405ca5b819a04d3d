/*
 * Reads and writes order documents in Elasticsearch, with one index per tenant named by the
 * configured prefix followed by bizId. The three query methods build their search through
 * buildQueryParam and run it through queryByQueryBuilder, which turns IO and status errors into
 * null so that callers return empty results instead of throwing. Lookups by order number go
 * through the transport Client's multi-get. Writes are split into chunks of 100, indexed in
 * parallel on a bounded pool, and the caller waits for all of them. Updates merge a partial
 * document and retry up to three times on version conflicts.
 */
package cn.mirevo.electricity.sal.order.service;

import cn.hutool.core.collection.CollectionUtil;
import cn.mirevo.electricity.common.utils.JacksonUtils;
import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.dto.OrderItemReq;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.lucene.util.NamedThreadFactory;
import org.elasticsearch.ElasticsearchStatusException;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.get.MultiGetItemResponse;
import org.elasticsearch.action.get.MultiGetRequest;
import org.elasticsearch.action.get.MultiGetRequestBuilder;
import org.elasticsearch.action.get.MultiGetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.Client;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.terms.ParsedLongTerms;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class OrderEsService {
    private static final Logger log = LoggerFactory.getLogger(OrderEsService.class);
    /**
     * Index name prefix; bizId is appended with no separator, so for bizId 12 every request
     * targets this prefix followed by 12.
     */
    @Value("${scrm.elasticsearch.electricity.orderIndex}")
    private String orderIndex;

    /**
     * REST client used for search, bulk and update calls.
     */
    @Resource
    private RestHighLevelClient restHighLevelClient;

    /**
     * Transport client, used only for the multi-get in queryByOrderNos.
     */
    @Resource
    private Client client;

    /**
     * Mapping type passed to every search, get, index and update request.
     */
    private static final String TYPE = "doc";

    /**
     * Number of available processors, used to size the write pool.
     */
    private static final int size = Runtime.getRuntime().availableProcessors();

    private static final Integer pageSize = 30;

    /**
     * With 4 processors the pool keeps 4 threads, queues up to 1000 chunks and only grows toward 8
     * threads once the queue is full; extra threads exit after 10 s idle. When the queue and all
     * threads are full, CallerRunsPolicy runs the chunk on the submitting thread, so
     * batchInsertOrders slows down instead of dropping writes.
     */
    private final ExecutorService orderEsExecutor = new ThreadPoolExecutor(
            size,
            size * 2,
            10L,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(1000),
            new NamedThreadFactory("orderEsService"),
            new ThreadPoolExecutor.CallerRunsPolicy()
    );


    /**
     * 根据查询es中的平台订单数量
     * @param req
     * @return
     */
    public Map<Integer, Long> queryCountByPlatform(OrderItemReq req) {
        log.info("queryCountByPlatform: param:{}", JSON.toJSONString(req));
        Map<Integer, Long> platformCount = Maps.newHashMap();
        try {
            // 检查参数
            Preconditions.checkArgument(req.getBizId() != null, "biz is null");

        }catch (Exception e){
            // A missing bizId, or a null req whose getter throws, ends here with an empty map
            // rather than an exception.
            log.error("checkparam false", e);
            return platformCount;
        }
        // From 0 and size 0 make the search return no hits at all, only the aggregation buckets.
        req.setFrom(0);
        req.setBatchSize(0);
        SearchSourceBuilder searchSourceBuilder = buildQueryParam(req);
        // The same key names the aggregation in the request and reads it back from the response
        // below.
        String termKey = "groupByPlatform";
        String fieldName = "platformId";
        AggregationBuilder aggregationBuilder = buildAgg(termKey, fieldName);
        searchSourceBuilder.aggregation(aggregationBuilder);
        // Null means the search failed, and the caller then gets an empty map.
        SearchResponse searchResponse = queryByQueryBuilder(req.getBizId(), searchSourceBuilder);
        if (Objects.isNull(searchResponse)){
            return platformCount;
        }
        Aggregations aggregations = searchResponse.getAggregations();
        // Reading the result as ParsedLongTerms requires platformId to be indexed as an
        // integer-type field.
        ParsedLongTerms platformTerms = aggregations.get(termKey);
        if (Objects.isNull(platformTerms)){
            return platformCount;
        }
        // A terms aggregation with no size set returns at most its 10 largest buckets.
        List<? extends Terms.Bucket> buckets = platformTerms.getBuckets();
        if (CollectionUtils.isEmpty(buckets)){
            return platformCount;
        }
        for (Terms.Bucket bucket : buckets) {
            // A bucket with key 3 and 120 documents becomes the entry 3 → 120.
            Integer platform = bucket.getKeyAsNumber().intValue();
            long docCount = bucket.getDocCount();
            platformCount.put(platform, docCount);
        }
        return platformCount;
    }

    /**
     * 根据条件查询订单数量
     * @param req
     * @return
     */
    public long batchQueryOrderCount(OrderItemReq req){
        log.info("batchQueryOrderCount: param:{}", JSON.toJSONString(req));
        try {
            // 检查参数
            req.queryCheck();
        }catch (Exception e){
            // A failed queryCheck also yields 0, so callers cannot tell an invalid request from
            // one with no matches.
            log.error("checkparam false", e);
            return 0;
        }
        SearchSourceBuilder searchSourceBuilder = buildQueryParam(req);

        // Only the total is read, so the page size (1 when batchSize is unset) does not limit the
        // count.
        SearchResponse searchResponse = queryByQueryBuilder(req.getBizId(), searchSourceBuilder);
        if (Objects.isNull(searchResponse)){
            return 0;
        }
        SearchHits hits = searchResponse.getHits();
        // The total counts every matching document, not only the hits returned on this page.
        return hits.getTotalHits();
    }

    /**
     * 根据条件批量查询订单
     * @param req
     * @return
     */
    public Set<OrderItem> batchQueryOrderItem(OrderItemReq req){
        try {
            // 检查参数
            req.queryCheck();
        }catch (Exception e){
            // An invalid request yields an empty set, the same result as no matches.
            log.error("checkparam false", e);
            return Sets.newHashSet();
        }
        SearchSourceBuilder searchSourceBuilder = buildQueryParam(req);
        // From and batchSize on req pick the page; with batchSize unset only one order comes back.
        SearchResponse searchResponse = queryByQueryBuilder(req.getBizId(), searchSourceBuilder);

        if (Objects.isNull(searchResponse)){
            return Sets.newHashSet();
        }
        SearchHits hits = searchResponse.getHits();

        SearchHit[] searchHits = hits.getHits();
        // Each hit's source is parsed with fastjson; collecting into a set drops equal OrderItems
        // and does not keep the sort order of the hits.
        Set<OrderItem> orderItems = Stream.of(searchHits).map(
                searchHit -> {
                    String sourceAsString = searchHit.getSourceAsString();
                    return JSON.parseObject(sourceAsString, OrderItem.class) ;
                }
        ).collect(Collectors.toSet());

        return orderItems;
    }


    /**
     * 查询
     * @param bizId
     * @param searchSourceBuilder
     * @return
     */
    private SearchResponse queryByQueryBuilder(Long bizId, SearchSourceBuilder searchSourceBuilder){
        // The tenant index is chosen per call, so a search for an unknown bizId targets an index
        // that may not exist.
        SearchRequest searchRequest = new SearchRequest(orderIndex + bizId);
        searchRequest.types(TYPE);
        searchRequest.source(searchSourceBuilder);

        SearchResponse searchResponse;
        try {
            searchResponse = restHighLevelClient.search(searchRequest);
        } catch (IOException | ElasticsearchStatusException e) {
            // Only IOException and ElasticsearchStatusException (for example a missing index) are
            // turned into null; any other runtime exception reaches the caller.
            log.error("Search es failed, searchRequest={}", searchRequest, e);
            searchResponse = null;
        }
        if (Objects.isNull(searchResponse)){
            return null;
        }
        return searchResponse;
    }

    /**
     * 构建聚合
     * @param termKey
     * @param fieldName
     * @return
     */
    private AggregationBuilder buildAgg(String termKey, String fieldName){
        // Terms aggregation that groups documents by the exact values of fieldName.
        return AggregationBuilders.terms(termKey).field(fieldName);
    }
    /**
     * 构建查询参数
     * @param req
     * @return
     */
    private SearchSourceBuilder buildQueryParam(OrderItemReq req){
        // 默认1条
        Integer batchSize = Optional.ofNullable(req.getBatchSize()).orElse(1);
        // 默认从首条开始
        Integer from = Optional.ofNullable(req.getFrom()).orElse(0);
        // 默认按照订单号
        String sortField = Optional.ofNullable(req.getSortField()).orElse("orderNo.keyword");
        // 默认按照逆序
        SortOrder sortOrder = Optional.ofNullable(req.getSortOrder()).orElse(SortOrder.DESC);


        // 创建查询对象
        BoolQueryBuilder queryBuilder = QueryBuilders.boolQuery()
                // 租户id
                .must(QueryBuilders.termQuery("bizId", req.getBizId()));
        // 客户信息是否解码
        if (Objects.nonNull(req.getDecodedCustomer())){
            // True keeps only orders that have decodeReceiverPhone, false keeps only orders
            // without it, and null applies no filter on it.
            if (req.getDecodedCustomer()){
                queryBuilder.must(QueryBuilders.existsQuery("decodeReceiverPhone")) ;
            }else {
                queryBuilder.mustNot(QueryBuilders.existsQuery("decodeReceiverPhone")) ;
            }

        }

        // 平台
        if (Objects.nonNull(req.getPlatformEnum())){
            // Filters on the enum's numeric value, the same field that queryCountByPlatform groups
            // by.
            queryBuilder.must(QueryBuilders.termQuery("platformId", req.getPlatformEnum().getValue()));
        }

        // 构建查询请求对象
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        // By default orders are sorted by orderNo.keyword in descending order; with from 30 and
        // batchSize 30 the query returns positions 31 to 60.
        searchSourceBuilder.sort(sortField, sortOrder);
        searchSourceBuilder.from(from);
        searchSourceBuilder.size(batchSize);
        searchSourceBuilder.query(queryBuilder);
        return searchSourceBuilder;
    }

    /**
     * 根据订单号查询,如果不存在则不返回
     * @param bizId
     * @param orderNos
     * @return
     */
    public  Set<OrderItem> queryByOrderNos(Long bizId, Collection<String> orderNos){
        if (bizId == null){
            return Collections.emptySet();
        }
        if (CollectionUtil.isEmpty(orderNos)){
            return Collections.emptySet();
        }
        Set<OrderItem> result = new HashSet<>();
        // Order numbers are used directly as document ids, the same ids that batchWriteOrder
        // writes.
        MultiGetRequestBuilder multiGetRequestBuilder = client.prepareMultiGet();

        orderNos.forEach(orderNo -> {
            // One get item per order number, all against the same tenant index.
            multiGetRequestBuilder.add(new MultiGetRequest.Item(orderIndex + bizId, TYPE, orderNo));
        });
        try {
            MultiGetResponse multiGetResponse = multiGetRequestBuilder.get();
            Iterator<MultiGetItemResponse> responseIterator = multiGetResponse.iterator();
            while (responseIterator.hasNext()){
                MultiGetItemResponse response = responseIterator.next();

                GetResponse itemResponse = response.getResponse();
                // An item that failed has no GetResponse and is skipped.
                if (Objects.isNull(itemResponse)){
                    continue;
                }
                // Order numbers with no stored document add nothing, so the result can be smaller
                // than orderNos.
                if (itemResponse.isExists()){
                    String sourceAsString = itemResponse.getSourceAsString();
                    OrderItem orderItem;
                    try {
                        orderItem =  JSON.parseObject(sourceAsString, OrderItem.class);
                    }catch (Exception e){
                        // A stored document that cannot be parsed is logged and left out, and the
                        // other items are still processed.
                        log.error("queryByOrderNos,parseObject error", e);
                        continue;
                    }

                    result.add(orderItem);
                }
            }

        }catch (Exception e){
            // If the whole multi-get fails, the error is logged and whatever was gathered so far
            // is returned, usually an empty set.
            log.error("queryByOrderNos error", e);
        }

        return result;
    }

    /**
     * 订单数据写入到es中
     * @param bizId
     * @param orderItems
     */
    public void batchInsertOrders(Long bizId, List<OrderItem> orderItems){
        if (bizId == null){
            return ;
        }
        if (CollectionUtil.isEmpty(orderItems)){
            return ;
        }
        // 250 orders become chunks of 100, 100 and 50, each sent as its own bulk request.
        List<List<OrderItem>> partition = Lists.partition(orderItems, 100);
        List<CompletableFuture<Void>> resultFutureList = Lists.newArrayListWithExpectedSize(partition.size());

        for (List<OrderItem> list : partition) {
            // Chunks run on the shared pool; under CallerRunsPolicy some of them may run on this
            // thread.
            CompletableFuture<Void> completableFuture = CompletableFuture.runAsync(() -> batchWriteOrder(list, bizId), orderEsExecutor);
            resultFutureList.add(completableFuture);
        }
        // Waits for every chunk to finish. If any chunk threw, the error is logged and join
        // rethrows it wrapped in a CompletionException, while chunks that did succeed stay
        // written.
        CompletableFuture.allOf(resultFutureList.toArray(new CompletableFuture[partition.size()])).whenComplete((r, t) -> {
            if (t != null) {
                log.error("store order error", t);
            }
        }).join();
    }

    private void batchWriteOrder(List<OrderItem> list, Long bizId) {
        BulkRequest bulkRequest = new BulkRequest();
        for (OrderItem orderItem : list) {
            // Using orderNo as the document id makes a repeated write of the same order replace
            // the stored document.
            IndexRequest indexRequest = new IndexRequest(orderIndex + bizId, TYPE, orderItem.getOrderNo());
            try {
                indexRequest.source(JacksonUtils.getInstance().writeValueAsString(orderItem), XContentType.JSON);
            } catch (JsonProcessingException e) {
                log.error("json error:{}", JSON.toJSONString(orderItem));
                // An order that Jackson cannot serialize is logged and left out of the bulk
                // request, while the rest of the chunk is still written.
                continue;
            }
            bulkRequest.add(indexRequest);
        }
        BulkResponse bulkResponse;
        try {
            bulkResponse = restHighLevelClient.bulk(bulkRequest);
        } catch (IOException e) {
            // An IO failure becomes a BusinessException, which fails this chunk's future in
            // batchInsertOrders.
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "写入ES异常");
        }
        log.info("bulk response:{}", bulkResponse.status());
        Iterator<BulkItemResponse> responseIterator = bulkResponse.iterator();
        while (responseIterator.hasNext()){
            BulkItemResponse response = responseIterator.next();
            // Logs every item, and the failure message is null for items that succeeded.
            log.info("write order id:{}, error:{}", response.getId(), response.getFailureMessage());
        }
        if (bulkResponse.hasFailures()) {
            // A failure on any single item fails the whole chunk, although the items that did
            // succeed are not rolled back.
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "写入ES异常:" + bulkResponse.buildFailureMessage());
        }

    }

    /**
     * 更新订单
     * @param bizId
     * @param orderItem
     */
    public void updateOrderItem(Long bizId, OrderItem orderItem) {
        // A partial-document update merges only the fields present in the JSON into the stored
        // order with id orderNo.
        UpdateRequest request  = new UpdateRequest(orderIndex + bizId,
                TYPE,
                orderItem.getOrderNo())
                .doc(JSON.toJSONString(orderItem), XContentType.JSON);
        // On a version conflict the update is retried up to 3 times before it fails.
        request.retryOnConflict(3);
        try {
            restHighLevelClient.update(request);
        } catch (IOException e) {
            log.error("updateOrderItem异常,orderId:{}", orderItem.getOrderNo(), e);
            // Only IOException is wrapped here; errors returned by Elasticsearch propagate to the
            // caller unchanged.
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR);
        }
    }
}
