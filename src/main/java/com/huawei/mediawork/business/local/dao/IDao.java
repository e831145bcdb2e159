package com.huawei.mediawork.business.local.dao;

import java.util.List;

/**
 * 数据访问对象接口
 * 
 *
 * @param <T>
 */
public interface IDao<T> {

	/**
	 * 查询全部数据
	 * 
	 * @return
	 */
	List<T> queryAll();

	/**
	 * 添加数据
	 * 
	 * @param entity
	 * @return
	 */
	boolean add(T entity);

	/**
	 * 删除数据
	 * 
	 * @param entity
	 * @return
	 */
	boolean delete(T entity);

	/**
	 * 删除全部数据
	 * 
	 * @return
	 */
	boolean deleteAll();

	/**
	 * 更新数据
	 * 
	 * @param entity
	 * @return
	 */
	boolean update(T entity);
}
