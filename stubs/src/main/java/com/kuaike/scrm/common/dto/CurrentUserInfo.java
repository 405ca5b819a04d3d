// Stand-in for the kuaike scrm library's CurrentUserInfo, written from this project's callers.
package com.kuaike.scrm.common.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CurrentUserInfo {

    private Long bizId;
}
