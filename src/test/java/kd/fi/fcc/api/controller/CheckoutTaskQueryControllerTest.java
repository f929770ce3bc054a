/*
 * Pages through the checkout tasks of seeded organisation 100, which holds tasks T000 to T004,
 * through the task-query controller. It covers paging with and without a total, fallback paging
 * values, an enable filter, and a missing or unknown organisation.
 */
package kd.fi.fcc.api.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.host.HostDatabase;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.fi.fcc.api.dto.CheckoutTaskPageResult;
import kd.fi.fcc.api.dto.CheckoutTaskQueryDto;
import kd.fi.fcc.api.dto.CheckoutTaskVo;

class CheckoutTaskQueryControllerTest {

    private final CheckoutTaskQueryController controller = new CheckoutTaskQueryController();

    @BeforeEach
    void setUp() {
        HostDatabase.resetWithSeed();
    }

    private CheckoutTaskPageResult page(Long orgId, Integer offset, Integer limit, Boolean withTotal, String... enables) {
        CheckoutTaskQueryDto dto = new CheckoutTaskQueryDto();
        dto.setOrgId(orgId);
        dto.setOffset(offset);
        dto.setLimit(limit);
        dto.setWithTotal(withTotal);
        // No enable codes means a null list, which the controller reads as no enable filter.
        dto.setEnables(enables.length == 0 ? null : Arrays.asList(enables));
        CustomApiResult<CheckoutTaskPageResult> result = controller.queryTaskByOrg(dto);
        assertTrue(result.getStatus(), result.getMessage());
        return result.getData();
    }

    private static List<String> numbers(CheckoutTaskPageResult page) {
        return page.getData().stream().map(CheckoutTaskVo::getNumber).collect(Collectors.toList());
    }

    @Test
    void givesTheFirstPageOfTheOrgsTasksWithTotal() {
        // A null offset starts at row 0. Two of five rows fill the page, so hasMore is true.
        CheckoutTaskPageResult page = page(100L, null, 2, true);
        assertEquals(Arrays.asList("T000", "T001"), numbers(page));
        assertEquals(5, page.getPagination().getTotal());
        assertEquals(2, page.getPagination().getCount());
        assertTrue(page.getPagination().isHasMore());
        // The second task's ids come back as text, with 1001, the first task, as its parent at
        // level 2.
        CheckoutTaskVo task = page.getData().get(1);
        assertEquals("1002", task.getId());
        assertEquals(Integer.valueOf(2), task.getLevel());
        assertEquals("1001", task.getParentId());
        assertEquals("FA", task.getSourceSystemNumber());
        assertEquals("财务会计", task.getBizSystemName());
        assertEquals("100", task.getCreateOrgId());
        assertEquals("31", task.getCheckoutExecuGroupId());
    }

    @Test
    void offsetAtTheEndGivesAnEmptyPage() {
        // An offset equal to the total of 5 passes every row, giving an empty page with hasMore
        // false.
        CheckoutTaskPageResult page = page(100L, 5, 2, true);
        assertTrue(page.getData().isEmpty());
        assertEquals(5, page.getPagination().getTotal());
        assertFalse(page.getPagination().isHasMore());
    }

    @Test
    void withoutTotalFiltersByEnableAndHasMoreFollowsAFullPage() {
        // Offset -3 and limit 0 fall back to the first row and 5000. Filtering on enable 1 leaves
        // out T003, and the total stays -1 because it was not counted. Four rows under 5000 mean
        // no more.
        CheckoutTaskPageResult enabled = page(100L, -3, 0, null, "1");
        assertEquals(Arrays.asList("T000", "T001", "T002", "T004"), numbers(enabled));
        assertEquals(-1, enabled.getPagination().getTotal());
        assertEquals(5000, enabled.getPagination().getLimit());
        assertFalse(enabled.getPagination().isHasMore());
        // Three rows fill a page of three, so hasMore is true even though T004 is the last task:
        // without a total, the flag only tells whether the page is full.
        CheckoutTaskPageResult full = page(100L, 2, 3, false);
        assertEquals(Arrays.asList("T002", "T003", "T004"), numbers(full));
        assertTrue(full.getPagination().isHasMore());
    }

    @Test
    void missingOrUnknownOrgGives400() {
        assertEquals("业务组织不能为空。", controller.queryTaskByOrg(new CheckoutTaskQueryDto()).getMessage());
        assertEquals("业务组织不能为空。", controller.queryTaskByOrg(null).getMessage());
        // An organisation id absent from the seed passes the null check and is refused as invalid.
        CheckoutTaskQueryDto unknown = new CheckoutTaskQueryDto();
        unknown.setOrgId(999L);
        CustomApiResult<CheckoutTaskPageResult> result = controller.queryTaskByOrg(unknown);
        assertEquals("400", result.getErrorCode());
        assertEquals("业务组织无效。", result.getMessage());
    }
}
