/*
 * Keeps the selected flag (1 selected, 0 not) of project lists in step with a separate list of
 * chosen projects, and checks barcode format. Entries match only by equal, non-null test item ids.
 * judgeEqualAndAdd marks matches, judgeEqualAndCancel keeps only marks the chosen list still
 * backs, and judgeEqualAndDelete clears marks of matched entries. Each changes the result list's
 * entries in place.
 */
package com.norlafen.logistical.utils;

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.response.ProjectEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在SelectProjectActivity中，对列表选中状态进行新的选中添加
 * 将选中状态进行取消
 * 新查询列表进行对列表选中状态的更改
 */
public class ProjectManager {
    public ProjectManager() {
    }

    public static boolean isLegalBarcode(String input) {
        // matches() must cover the whole input, so exactly twelve digits ending in 00 pass:
        // "123456789000" is true, while "0123456789000" (thirteen digits) and "12345678900"
        // (eleven) are false.
        Pattern pattern = Pattern.compile("\\d{10}00$");//10位数字后接00
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }
    /**
     * 将结果列表中存在于已选列表的项目标记为选中
     */
    public static void judgeEqualAndAdd(List<ProjectEntity> resultData, ArrayList<ProjectEntity> selectedPros) {
        if (MStringUtil.isEmptyList(selectedPros) || MStringUtil.isEmptyList(resultData)) {
            return;
        }
        for (ProjectEntity item : resultData) {
            for (ProjectEntity select : selectedPros) {
                // An item whose id is null never matches, and the break stops at the first
                // matching chosen entry because one match is enough.
                if (item.getTestItemId() != null && item.getTestItemId().equals(select.getTestItemId())) {
                    item.setSelected(1);
                    break;
                }
            }
        }
    }

    /**
     * 只保留已选中且仍在已选列表中的项目的标记，其余标记清除
     */
    public static void judgeEqualAndCancel(List<ProjectEntity> resultData, ArrayList<ProjectEntity> selectedPros) {
        if (MStringUtil.isEmptyList(resultData)) {
            return;
        }
        for (ProjectEntity item : resultData) {
            // Starts at 0 for each item. An item not already marked, or marked but absent from the
            // chosen list, ends cleared, and an empty chosen list clears every item.
            int isCheck = 0;
            for (ProjectEntity select : selectedPros) {
                if (item.isSelected() == 1) {
                    if (item.getTestItemId() != null && item.getTestItemId().equals(select.getTestItemId())) {
                        isCheck = 1;
                        break;
                    }
                }
            }
            item.setSelected(isCheck);
        }
    }

    /**
     * 删除得时候，将当前列表中已选中的项目标记给取消
     */
    public static void judgeEqualAndDelete(List<ProjectEntity> resultData, List<ProjectEntity> selectedPros) {
        if (MStringUtil.isEmptyList(selectedPros) || MStringUtil.isEmptyList(resultData)) {
            return;
        }
        for (ProjectEntity item : resultData) {
            for (ProjectEntity select : selectedPros) {
                if (item.getTestItemId() != null && item.getTestItemId().equals(select.getTestItemId())) {
                    Logger.d("resultData:" + item.toString());
                    Logger.d("select:" + select.toString());
                    // Only matched items are cleared; unmatched items keep their current flag.
                    item.setSelected(0);
                    break;
                }
            }
        }
    }

    /**
     * 从列表中移除与pro项目ID相同的第一个项目
     */
    public static void remove(List<ProjectEntity> list, ProjectEntity pro) {
        if (MStringUtil.isEmptyList(list) || pro == null)
            return;
        for (ProjectEntity item : list) {
            if (pro.getTestItemId() != null && pro.getTestItemId().equals(item.getTestItemId())) {
                // Removing inside a for-each works here only because the break exits at once;
                // going on with the loop after a removal would make an ArrayList iterator throw
                // ConcurrentModificationException.
                list.remove(item);
                break;
            }
        }
    }

    public static boolean isEqualPro(ProjectEntity pro1, ProjectEntity pro2) {
        // A null id on pro1 gives false even when pro2's id is also null.
        if (pro1.getTestItemId() == null || !pro1.getTestItemId().equals(pro2.getTestItemId())) {
            return false;
        }
        return true;
    }
}
